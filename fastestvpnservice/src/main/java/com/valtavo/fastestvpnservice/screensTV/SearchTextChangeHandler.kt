/*
 * Returns an onValueChange callback that copies each new text into the shared search state.
 */
package com.valtavo.fastestvpnservice.screensTV

import androidx.compose.runtime.MutableState

fun SearchTextChangeHandler(
    searchText: MutableState<String>
): (String) -> Unit {
    return { newText ->
        searchText.value = newText // Update the search text state
    }
}
