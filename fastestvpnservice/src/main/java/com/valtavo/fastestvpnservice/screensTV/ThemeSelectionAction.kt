package com.valtavo.fastestvpnservice.screensTV

import android.util.Log

import androidx.compose.runtime.MutableState

import com.valtavo.fastestvpnservice.beans.themesList
import com.valtavo.fastestvpnservice.beans.isDarkTheme
import com.valtavo.fastestvpnservice.helpers.BasePreferenceHelper

/**
 * The choice is saved before isDarkTheme is derived, and the sheet closes on every path, whatever
 * theme was picked.
 */
fun ThemeSelectionAction(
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
            // The themesList[0] option copies systemTheme as read at click time; any other option
            // is dark only when equal to themesList[2].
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
