/*
 * Handles a keyboard action as a (KeyboardActionScope) -> Unit value by moving focus away from the
 * text field to the requester's target.
 */
package com.valtavo.fastestvpnservice.screensTV

import androidx.compose.foundation.text.KeyboardActionScope
import androidx.compose.ui.focus.FocusManager
import androidx.compose.ui.focus.FocusRequester
import androidx.compose.ui.platform.SoftwareKeyboardController

class LoginTVKeyboardAction(
    private val focusManager: FocusManager,
    private val keyboardController: SoftwareKeyboardController?,
    private val focusRequester: FocusRequester,
) : ((KeyboardActionScope) -> Unit) {
    override fun invoke(scope: KeyboardActionScope) {
        focusManager.clearFocus()
        // Hiding is skipped when no keyboard controller is available.
        keyboardController?.hide()
        // Runs after clearFocus, so the clearing cannot drop this new focus.
        focusRequester.requestFocus()
    }
}
