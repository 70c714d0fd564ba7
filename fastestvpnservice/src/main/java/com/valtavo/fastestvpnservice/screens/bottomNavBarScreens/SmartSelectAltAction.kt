/*
 * Applies a smart-connect choice in the same steps as SmartSelectAction. Only the log tag differs.
 * For the third option, the any-specific sheet is opened after the smart sheet is closed.
 */
package com.valtavo.fastestvpnservice.screens.bottomNavBarScreens

import android.util.Log
import androidx.compose.runtime.MutableState
import com.valtavo.fastestvpnservice.constants.smartConnect
import com.valtavo.fastestvpnservice.helpers.BasePreferenceHelper

internal class SmartSelectAltAction(
    private val smart: String, private val basePreferenceHelper: BasePreferenceHelper,
    private val selectedSmartConnect: MutableState<String>,
    private val isSmartSheetOpen: MutableState<Boolean>,
    private val isAnySpecificSheetOpen: MutableState<Boolean>,
) : () -> Unit {

    override fun invoke() {
        selectedSmartConnect.value = smart
        // Persists the option string that selectedSmartConnect now holds.
        basePreferenceHelper.saveSmartList(
            smart,
        )
        // The smart sheet always closes here; the any-specific sheet opens below only for
        // smartConnect[2].
        isSmartSheetOpen.value = false
        // The third smart-connect option asks for a specific location
        if (smart == smartConnect[2]) {
            Log.d("smartLocationList RB", smart)
            isAnySpecificSheetOpen.value = true
        }
    }
}
