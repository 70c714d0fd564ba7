/*
 * Applies a protocol choice in the same order as ProtocolSelectAction: it updates the selected
 * value, closes the sheet, then calls selectProtocolCallback.
 */
package com.valtavo.fastestvpnservice.screens.bottomNavBarScreens

import android.content.Context
import androidx.compose.runtime.MutableState
import com.valtavo.fastestvpnservice.viewmodels.ServerListViewModel

internal class ProtocolSelectAltAction(
    private val protocol: String,
    private val context: Context,
    private val serverListViewModel: ServerListViewModel,
    private val selectedProtocol: MutableState<String>,
    private val isSheetOpen: MutableState<Boolean>,
) : () -> Unit {

    override fun invoke() {
        selectedProtocol.value = protocol
        isSheetOpen.value = false
        // The callback gets the same protocol string that was just written to selectedProtocol.
        selectProtocolCallback(
            protocol = protocol,
            context = context,
            serverListViewModel = serverListViewModel,
        )
    }
}
