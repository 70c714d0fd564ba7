/*
 * Opens the smart-connect sheet on a tap by setting the shared flag to true.
 */
package com.valtavo.fastestvpnservice.screens.bottomNavBarScreens

import androidx.compose.runtime.MutableState
import androidx.compose.ui.geometry.Offset

internal class SmartOpenAction(
    private val isSmartSheetOpen: MutableState<Boolean>,
) : (Offset) -> Unit {

    /**
     * The tap position is ignored.
     */
    override fun invoke(offset: Offset) {
        isSmartSheetOpen.value = true
    }
}
