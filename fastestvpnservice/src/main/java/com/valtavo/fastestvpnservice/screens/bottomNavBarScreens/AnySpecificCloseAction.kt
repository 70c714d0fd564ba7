/*
 * Closes the any-specific sheet by setting the shared flag it was given to false whenever it is
 * invoked.
 */
package com.valtavo.fastestvpnservice.screens.bottomNavBarScreens

import androidx.compose.runtime.MutableState

internal class AnySpecificCloseAction(
    private val isAnySpecificSheetOpen: MutableState<Boolean>,
) : () -> Unit {

    override fun invoke() {
        isAnySpecificSheetOpen.value = false
    }
}
