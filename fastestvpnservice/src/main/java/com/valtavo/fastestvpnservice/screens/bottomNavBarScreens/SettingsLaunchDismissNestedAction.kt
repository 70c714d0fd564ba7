/*
 * Builds the dismiss callback that SettingsLaunchDialogContent passes to LaunchDialog; it clears
 * isLaunched.
 */
package com.valtavo.fastestvpnservice.screens.bottomNavBarScreens

import androidx.compose.runtime.MutableState

fun SettingsLaunchDismissNestedAction(isLaunched: MutableState<Boolean>): () -> Unit = { isLaunched.value = false }
