package com.valtavo.fastestvpnservice.screensTV

import android.util.Log

import androidx.compose.runtime.MutableState

import com.valtavo.fastestvpnservice.beans.themesList
import com.valtavo.fastestvpnservice.beans.isDarkTheme
import com.valtavo.fastestvpnservice.helpers.BasePreferenceHelper

/**
 * Same steps as ThemeSelectionAction: the choice is saved first, isDarkTheme is derived, and the
 * sheet always closes.
 */
fun ThemeSelectionSheetAction(
    selectedtheme: MutableState<String>, // Mutable state for the currently selected theme
    theme: String, // The theme to be selected
    basePreferenceHelper: BasePreferenceHelper, // Helper to save the selected theme
    systemTheme: MutableState<Boolean>, // Current system theme state
    isThemeSheetOpen: MutableState<Boolean> // Mutable state to control the visibility of the theme selection sheet
): () -> Unit {
    return {
        selectedtheme.value = theme // Update the selected theme
        basePreferenceHelper.saveTheme(selectedtheme.value) // Save the theme to preferences
        // Update dark theme based on the selected theme
        when (selectedtheme.value) {
            // The themesList[0] option mirrors systemTheme at click time; every other option is
            // dark only if it equals themesList[2].
            themesList[0] -> {
                Log.d("test_theme", "true: -> ${systemTheme.value}" )
                isDarkTheme.value = systemTheme.value
            }
            else -> {
                Log.d("test_theme", "false: -> ${systemTheme.value}" )
                isDarkTheme.value = selectedtheme.value == themesList[2]
            }
        }
        isThemeSheetOpen.value = false // Close the theme selection sheet
    }
}
