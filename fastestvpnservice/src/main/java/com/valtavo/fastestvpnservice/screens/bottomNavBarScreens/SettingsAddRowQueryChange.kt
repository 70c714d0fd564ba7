/*
 * Copies each new query string into the shared searchText state, replacing the previous text.
 */
package com.valtavo.fastestvpnservice.screens.bottomNavBarScreens

import androidx.compose.runtime.MutableState

internal class SettingsAddRowQueryChange(
    private val searchText: MutableState<String>,
) : (String) -> Unit {

    override fun invoke(query: String) {
        searchText.value = query
    }
}
