/*
 * Builds a callback that stores the chosen protocol, closes the sheet and passes the protocol,
 * context and navigation controller with the splash server-list view model to
 * selectProtocolCallbackTV.
 */
package com.valtavo.fastestvpnservice.screensTV

import android.content.Context

import androidx.compose.runtime.MutableState
import androidx.navigation.NavHostController

import com.valtavo.fastestvpnservice.screens.serverListViewModelSplash

fun ProtocolSelectionAction(
    protocol: String,
    context: Context,
    navHostController: NavHostController,
    selectedProtocol: MutableState<String>,
    isSheetOpen: MutableState<Boolean>
): () -> Unit {
    return {
        selectedProtocol.value = protocol
        // Both states change before selectProtocolCallbackTV runs.
        isSheetOpen.value = false
        selectProtocolCallbackTV(protocol, context, serverListViewModelSplash,navHostController)
    }
}
