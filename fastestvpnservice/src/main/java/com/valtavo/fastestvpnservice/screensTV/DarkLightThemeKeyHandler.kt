/*
 * Builds a key listener that records a Down-arrow press in the shared isSecondItemPressed flag
 * without consuming the event.
 */
package com.valtavo.fastestvpnservice.screensTV

import androidx.compose.ui.input.key.Key
import androidx.compose.ui.input.key.KeyEvent
import androidx.compose.ui.input.key.KeyEventType
import androidx.compose.ui.input.key.key
import androidx.compose.ui.input.key.type

import com.valtavo.fastestvpnservice.navigation.isSecondItemPressed

fun DarkLightThemeKeyHandler(): (KeyEvent) -> Boolean {
    return { event ->
        if (event.type == KeyEventType.KeyDown && event.key == Key.DirectionDown) {
            isSecondItemPressed.value = true
        }
        // Returning false leaves focus movement to the framework.
        false // Let the event propagate
    }
}
