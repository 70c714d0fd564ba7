/*
 * Waits 300 ms for non-empty text, then queries the splash search view model with the text as read
 * after the wait; empty text queries "settings_screen" at once.
 */
package com.valtavo.fastestvpnservice.screensTV

import android.util.Log

import androidx.compose.runtime.MutableState

import com.valtavo.fastestvpnservice.screens.searchListViewModelSplash

import kotlinx.coroutines.delay

suspend fun searchDelayEffect(
    searchText: MutableState<String>
) {
    Log.d("test_search_logic", "LaunchedEffect ${searchText.value}")
    // Debounce logic
    delay(if (searchText.value.isEmpty()) 0L else 300L)
    // Get filtered results
    searchListViewModelSplash.getCountries(
        searchText.value.ifEmpty { "settings_screen" }, true
    )
}
