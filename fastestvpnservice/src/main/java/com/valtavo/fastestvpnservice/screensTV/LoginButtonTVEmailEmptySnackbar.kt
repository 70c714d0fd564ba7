/*
 * Shows a snackbar reporting an empty email, suspending until it is dismissed.
 */
package com.valtavo.fastestvpnservice.screensTV

import androidx.compose.material3.SnackbarHostState

suspend fun loginButtonTVEmailEmptySnackbar(
    snackbarHostState: SnackbarHostState,
) {
    snackbarHostState.showSnackbar("Email is Empty")
}
