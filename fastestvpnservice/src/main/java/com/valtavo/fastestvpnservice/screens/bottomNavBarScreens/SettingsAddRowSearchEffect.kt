/*
 * Runs one country search for the settings row through searchListViewModelSplash. Any empty query
 * is replaced with "settings_screen".
 */
package com.valtavo.fastestvpnservice.screens.bottomNavBarScreens

import android.util.Log
import androidx.compose.runtime.MutableState
import com.valtavo.fastestvpnservice.screens.searchListViewModelSplash
import kotlinx.coroutines.delay

internal suspend fun SettingsAddRowSearchEffect(searchText: MutableState<String>) {
    Log.d("test_search_logic", "LaunchedEffect " + searchText.value)

    // Debounce typing; an empty query is searched at once
    val time: Long = if (searchText.value.isEmpty()) 0 else 300

    delay(time)

    // searchText is read again after the delay, so the text that is current then is what gets
    // searched. If that text is empty, "settings_screen" is sent.
    val query =
        searchText.value.let { if (it.isEmpty()) "settings_screen" else it }

    searchListViewModelSplash.getCountries(
        query,
        true,
    )
}
