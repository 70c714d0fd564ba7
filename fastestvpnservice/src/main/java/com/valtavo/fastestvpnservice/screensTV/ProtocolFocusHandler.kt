/*
 * Builds a focus listener that remembers the last focused protocol and whether an item holds
 * focus.
 */
package com.valtavo.fastestvpnservice.screensTV

import androidx.compose.runtime.MutableState
import androidx.compose.ui.focus.FocusState

fun ProtocolFocusHandler(
    protocol: String,
    focusedProtocol: MutableState<String>,
    isFocusedAnyItem: MutableState<Boolean>
): (FocusState) -> Unit {
    return { focusState ->
        if (focusState.isFocused) {
            focusedProtocol.value = protocol
        }
        // Losing focus clears only this flag, so the remembered protocol stays.
        isFocusedAnyItem.value = focusState.isFocused
    }
}
