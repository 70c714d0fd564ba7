/*
 * Opens the theme sheet on a tap by setting the shared flag to true.
 */
package com.valtavo.fastestvpnservice.screens.bottomNavBarScreens

import androidx.compose.runtime.MutableState
import androidx.compose.ui.geometry.Offset

/**
 * Opens the theme bottom sheet.
 */
internal class DarkLightThemeOpenAction(
    private val isThemeSheetOpen: MutableState<Boolean>,
) : (Offset) -> Unit {

    /**
     * The tap offset is ignored, so a tap anywhere opens the sheet.
     */
    override fun invoke(offset: Offset) {
        isThemeSheetOpen.value = true
    }
}
