/*
 * Returns a callback that closes a sheet by clearing its shared flag.
 */
package com.valtavo.fastestvpnservice.screensTV

import androidx.compose.runtime.MutableState

fun AnySheetCloseAction(
    isAnySpecificSheetOpen: MutableState<Boolean>
): () -> Unit {
    return {
        isAnySpecificSheetOpen.value = false
    }
}
