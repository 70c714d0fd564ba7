/*
 * Applies one theme choice from the list. It writes the choice to shared state and to preferences,
 * then works out the global isDarkTheme flag from it. The first themesList entry follows the
 * system flag that was passed in. Any other entry means dark only when it equals the third entry.
 */
package com.valtavo.fastestvpnservice.screens.bottomNavBarScreens

import android.util.Log
import androidx.compose.runtime.MutableState
import com.valtavo.fastestvpnservice.beans.isDarkTheme
import com.valtavo.fastestvpnservice.beans.themesList
import com.valtavo.fastestvpnservice.helpers.BasePreferenceHelper

/**
 * Handles selection of a theme from the list: saves it, applies it and closes the sheet.
 */
internal class DarkLightThemeSelectAction(
    private val selectedTheme: MutableState<String>,
    private val theme: String,
    private val basePreferenceHelper: BasePreferenceHelper,
    private val systemTheme: MutableState<Boolean>,
    private val isThemeSheetOpen: MutableState<Boolean>,
) : () -> Unit {

    override fun invoke() {
        selectedTheme.value = theme
        // The value saved is the one just stored, so the preference and selectedTheme always hold
        // the same string.
        basePreferenceHelper.saveTheme(selectedTheme.value)

        // For example, if theme equals themesList[0] and systemTheme is true, isDarkTheme becomes
        // true. If theme equals themesList[2], it becomes true whatever systemTheme holds.
        if (selectedTheme.value == themesList[0]) {
            Log.d("test_theme", "true: -> " + systemTheme.value)
            isDarkTheme.value = systemTheme.value
        } else {
            Log.d("test_theme", "false: -> " + systemTheme.value)
            isDarkTheme.value = selectedTheme.value == themesList[2]
        }

        // The sheet is closed only after isDarkTheme has been set.
        isThemeSheetOpen.value = false
    }
}
