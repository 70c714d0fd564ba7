/*
 * Makes a focus listener that copies FocusState.isFocused into isButtonFocused1 on every focus
 * change.
 */
package com.valtavo.fastestvpnservice.screens.bottomNavBarScreens

import androidx.compose.runtime.MutableState
import androidx.compose.ui.focus.FocusState

fun LaunchDialogButtonFocus1(isButtonFocused1: MutableState<Boolean>): (FocusState) -> Unit = { focusState -> isButtonFocused1.value = focusState.isFocused }
