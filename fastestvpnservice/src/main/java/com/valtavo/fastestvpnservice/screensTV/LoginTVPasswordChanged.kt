/*
 * Writes each edited password into shared state, so a text field's onValueChange can take this
 * object directly.
 */
package com.valtavo.fastestvpnservice.screensTV

import androidx.compose.runtime.MutableState

class LoginTVPasswordChanged(
    private val passwordChanged: MutableState<String>,
) : ((String) -> Unit) {
    override fun invoke(password: String) {
        passwordChanged.value = password
    }
}
