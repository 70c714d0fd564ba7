/*
 * Opens the protocol sheet on a tap by setting the shared flag to true.
 */
package com.valtavo.fastestvpnservice.screens.bottomNavBarScreens

import androidx.compose.runtime.MutableState
import androidx.compose.ui.geometry.Offset

internal class ProtocolSheetOpenAction(
    private val isSheetOpen: MutableState<Boolean>,
) : (Offset) -> Unit {

    /**
     * The offset is ignored.
     */
    override fun invoke(offset: Offset) {
        isSheetOpen.value = true
    }
}
