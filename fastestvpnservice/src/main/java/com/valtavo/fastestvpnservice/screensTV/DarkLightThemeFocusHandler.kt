package com.valtavo.fastestvpnservice.screensTV

import androidx.compose.runtime.MutableState
import androidx.compose.ui.focus.FocusState

fun DarkLightThemeFocusHandler(
    theme: String, // Theme option
    isSelectedTheme: MutableState<String>, // Mutable state for the selected theme
    isAnyItemFocused: MutableState<Boolean> // Mutable state to track if any item is focused
): (FocusState) -> Unit {
    return { focusState ->
        if (focusState.isFocused) {
            isSelectedTheme.value = theme // Update the selected theme
        }
        // This is written on every focus change, so losing focus clears it, while the selected
        // theme keeps the last focused one.
        isAnyItemFocused.value = focusState.isFocused // Update focus state
    }
}
