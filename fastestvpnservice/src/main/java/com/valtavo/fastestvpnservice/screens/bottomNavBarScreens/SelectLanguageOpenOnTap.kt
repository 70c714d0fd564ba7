/*
 * Returns a tap handler that opens the language sheet; the tap Offset is ignored.
 */
package com.valtavo.fastestvpnservice.screens.bottomNavBarScreens

import androidx.compose.runtime.MutableState
import androidx.compose.ui.geometry.Offset

fun SelectLanguageOpenOnTap(isLanguageSheetOpen: MutableState<Boolean>): (Offset) -> Unit = { isLanguageSheetOpen.value = true }
