/*
 * Applies a smart-connect choice. It shows the option and saves it, then closes the smart sheet.
 * When the option is smartConnect[2], it also opens the any-specific sheet.
 */
package com.valtavo.fastestvpnservice.screens.bottomNavBarScreens

import android.util.Log
import androidx.compose.runtime.MutableState
import com.valtavo.fastestvpnservice.constants.smartConnect
import com.valtavo.fastestvpnservice.helpers.BasePreferenceHelper

internal class SmartSelectAction(
    private val smart: String, private val basePreferenceHelper: BasePreferenceHelper,
    private val selectedSmartConnect: MutableState<String>,
    private val isSmartSheetOpen: MutableState<Boolean>,
    private val isAnySpecificSheetOpen: MutableState<Boolean>,
) : () -> Unit {

    override fun invoke() {
        selectedSmartConnect.value = smart
        // The raw option string is saved, the same value just placed in selectedSmartConnect.
        basePreferenceHelper.saveSmartList(
            smart,
        )
        // The smart sheet is closed before the any-specific flag may be set, so for the third
        // option one sheet takes the place of the other.
        isSmartSheetOpen.value = false
        // The third smart-connect option asks for a specific location
        if (smart == smartConnect[2]) {
            Log.d("smartLocationList Row", smart)
            isAnySpecificSheetOpen.value = true
        }
    }
}
