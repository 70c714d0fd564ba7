package com.valtavo.fastestvpnservice.screens.bottomNavBarScreens

import androidx.compose.runtime.MutableState

internal class SettingsAddRowQueryChange(
    private val searchText1: MutableState<String>,
) : (String) -> Unit {

    override fun invoke(it: String) {
        // Stores the raw text unchanged; no search starts here.
        searchText1.value = it
    }
}
