/*
 * Makes a focus listener that copies FocusState.isFocused into isButtonFocused2 on every focus
 * change.
 */
package com.valtavo.fastestvpnservice.screens.bottomNavBarScreens

import androidx.compose.runtime.MutableState
import androidx.compose.ui.focus.FocusState

fun LaunchDialogButtonFocus2(isButtonFocused2: MutableState<Boolean>): (FocusState) -> Unit = { focusState -> isButtonFocused2.value = focusState.isFocused }
