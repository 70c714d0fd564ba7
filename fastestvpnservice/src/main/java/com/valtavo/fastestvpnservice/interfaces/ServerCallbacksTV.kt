/*
 * Declares what the TV screens call when a server or a protocol is chosen, leaving the behaviour
 * to an implementation.
 */
package com.valtavo.fastestvpnservice.interfaces

import android.content.Context
import androidx.compose.runtime.Composable
import com.valtavo.fastestvpnservice.beans.Protocol
import com.valtavo.fastestvpnservice.beans.Server
import com.valtavo.fastestvpnservice.viewmodels.HomeViewModel
import com.valtavo.fastestvpnservice.viewmodels.ServerListViewModel

/** What the TV screens do when a server or a protocol is chosen. */
interface ServerCallbacksTV {
    @Composable
    fun onServerSelected(
        context: Context, homeViewModel: HomeViewModel, onClick: () -> Unit, connect: Boolean,
        server: Server
    )

    fun onChangeProtocol(protocol: Protocol, context: Context, serverListViewModel: ServerListViewModel)
}
