/*
 * Applies a protocol choice. It sets the shared selected value and closes the sheet, then hands
 * the protocol, the context and the view model to selectProtocolCallback.
 */
package com.valtavo.fastestvpnservice.screens.bottomNavBarScreens

import android.content.Context
import androidx.compose.runtime.MutableState
import com.valtavo.fastestvpnservice.viewmodels.ServerListViewModel

internal class ProtocolSelectAction(
    private val protocol: String,
    private val context: Context,
    private val serverListViewModel: ServerListViewModel,
    private val selectedProtocol: MutableState<String>,
    private val isSheetOpen: MutableState<Boolean>,
) : () -> Unit {

    override fun invoke() {
        selectedProtocol.value = protocol
        isSheetOpen.value = false
        // This runs after both state updates, so the selection is already shown and the sheet
        // already marked closed when the callback starts.
        selectProtocolCallback(
            protocol = protocol,
            context = context,
            serverListViewModel = serverListViewModel,
        )
    }
}
