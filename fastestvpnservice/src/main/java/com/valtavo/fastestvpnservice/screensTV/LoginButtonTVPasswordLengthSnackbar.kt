/*
 * Shows a snackbar saying the password needs three or more characters, suspending until dismissed.
 */
package com.valtavo.fastestvpnservice.screensTV

import androidx.compose.material3.SnackbarHostState

suspend fun loginButtonTVPasswordLengthSnackbar(
    snackbarHostState: SnackbarHostState,
) {
    snackbarHostState.showSnackbar("Password should be 3 or more!")
}
