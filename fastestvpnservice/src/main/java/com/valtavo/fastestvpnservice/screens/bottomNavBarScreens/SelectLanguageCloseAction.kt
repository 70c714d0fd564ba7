/*
 * Returns a callback that closes the language sheet by setting its open flag to false.
 */
package com.valtavo.fastestvpnservice.screens.bottomNavBarScreens

import androidx.compose.runtime.MutableState

fun SelectLanguageCloseAction(isLanguageSheetOpen: MutableState<Boolean>): () -> Unit = { isLanguageSheetOpen.value = false }
