/*
 * Returns a callback that marks the launch dialog dismissed by clearing isLaunched.
 */
package com.valtavo.fastestvpnservice.screens.bottomNavBarScreens

import androidx.compose.runtime.MutableState

fun SettingsLaunchDismissAction(isLaunched: MutableState<Boolean>): () -> Unit = { isLaunched.value = false }
