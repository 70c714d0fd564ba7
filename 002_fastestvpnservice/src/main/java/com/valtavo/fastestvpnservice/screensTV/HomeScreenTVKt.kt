package com.valtavo.fastestvpnservice.screensTV

import android.content.Context
import android.util.Log
import androidx.activity.ComponentActivity
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.mutableStateOf
import com.valtavo.fastestvpnservice.MainActivity
import com.valtavo.fastestvpnservice.beans.Protocol
import com.valtavo.fastestvpnservice.beans.Server
import com.valtavo.fastestvpnservice.beans.ServerProtocol
import com.valtavo.fastestvpnservice.helpers.BasePreferenceHelper
import com.valtavo.fastestvpnservice.interfaces.NetworkSpeedCallback
import com.valtavo.fastestvpnservice.interfaces.ServerCallbacksTV
import com.valtavo.fastestvpnservice.screens.serverListViewModelSplash
import com.valtavo.fastestvpnservice.screens.bottomNavBarScreens.isServerDialog
import com.valtavo.fastestvpnservice.screens.bottomNavBarScreens.serverObj
import com.valtavo.fastestvpnservice.screens.bottomNavBarScreens.protocolObj
import com.valtavo.fastestvpnservice.screens.bottomNavBarScreens.navHostController1
import com.valtavo.fastestvpnservice.screens.bottomNavBarScreens.stringDown
import com.valtavo.fastestvpnservice.screens.bottomNavBarScreens.stringUp
import com.valtavo.fastestvpnservice.screens.bottomNavBarScreens.stringDownUnit
import com.valtavo.fastestvpnservice.screens.bottomNavBarScreens.stringUpUnit
import com.valtavo.fastestvpnservice.utils.VPNConnectionsUtil
import com.valtavo.fastestvpnservice.viewmodels.HomeViewModel
import com.valtavo.fastestvpnservice.viewmodels.ServerListViewModel

/**
 * This must be assigned before onServerSelected runs, or reading it throws
 * UninitializedPropertyAccessException.
 */
lateinit var activityGlobal: ComponentActivity
var isProtocolDialog: MutableState<Boolean> = mutableStateOf(false)

private var isLocationsEnabled: MutableState<Boolean> = mutableStateOf(false)
private var isDedicatedIpEnabled: MutableState<Boolean> = mutableStateOf(false)
private var isStreamingEnabled: MutableState<Boolean> = mutableStateOf(false)
private var isDvpnEnabled: MutableState<Boolean> = mutableStateOf(false)
private var isP2pEnabled: MutableState<Boolean> = mutableStateOf(false)
private var locations: List<Server> = ArrayList()
private var dedicatedIP: List<Server> = ArrayList()
private var streaming: List<Server> = ArrayList()
private var dvpn: List<Server> = ArrayList()
private var p2p: List<Server> = ArrayList()
private val onServerTV = object : ServerCallbacksTV {
    @Composable
    override fun onServerSelected(
        context: Context, homeViewModel: HomeViewModel, onClick: () -> Unit, connect: Boolean,
        server: Server
    ) {
        val vpnConnectionsUtil =
            VPNConnectionsUtil(context, activityContext = activityGlobal, homeViewModel = homeViewModel)
        val prefHelper = BasePreferenceHelper(context)
        Log.d("ServerCallbacks", "onServerSelected called! : " + server.server_name)
        val server_connected = prefHelper.connectedServer
        val vpnConnectionState = prefHelper.connectState
        if (connect) {
            Log.d("ServerCallbacks", "onServerSelected true!")
            // 2 = VPN connected
            if (vpnConnectionState == 2) {
                Log.d("ServerCallbacks", "onServerSelected isVPNConnected!")
                // A null connectedServer also counts as different here, so the dialog is shown. A
                // different server is not switched to directly: it is held in serverObj and the
                // choice goes to the dialog.
                if (server_connected?.id != server.id) {
                    isServerDialog.value = true
                    serverObj.value = server
                } else {
                    // The same server is already connected, so only the stored copies are
                    // refreshed and the VPN is not restarted.
                    prefHelper.connectedServer = server
                    prefHelper.serverObject = server
                }
            } else {
                serverListViewModelSplash.setRecentlyConnectedServer(server)
                prefHelper.connectedServer = server
                prefHelper.serverObject = server
                vpnConnectionsUtil.startVpn()
            }
        } else {
            Log.d("ServerCallbacks", "onServerSelected else")
            vpnConnectionsUtil.startVpn()
        }


        // This runs on every path, including when the dialog was raised instead of connecting.
        MainActivity.setSelectedServersShown(true)
        onClick.invoke()

    }

    override fun onChangeProtocol(
        protocol: Protocol, context: Context,
        serverListViewModel: ServerListViewModel
    ) {
        val prefHelper = BasePreferenceHelper(context)
        protocolObj.value = protocol
        val vpnConnectionState = prefHelper.connectState
        // Protocols that are not enabled are ignored, although protocolObj above has already been
        // updated.
        if (getEnableProtocols(protocol.title, prefHelper)) {
            Log.d("OnChangeProtocol", "getEnableProtocols yes!")
            // Picking the protocol already saved does nothing.
            if (prefHelper.protocol.index != protocol.index) {
                // 2 = VPN connected
                if (vpnConnectionState == 2) {
                    // While connected, the protocol is not switched live. The screen is closed and
                    // the dialog asks first.
                    navHostController1.popBackStack()
                    isProtocolDialog.value = true
                } else {
                    // The new protocol is saved before the server is remapped for it.
                    prefHelper.saveProtocol(protocol)
                    val server = prefHelper.connectedServer
                    val listServers = prefHelper.serverData
                    var protocolChangeServerObject: ServerProtocol
                    // With no connected server there is nothing to remap, but the country data
                    // below is still refreshed.
                    if (server != null) {
                        protocolChangeServerObject =
                            serverListViewModel.getFilteredServerByProtocolChanged(
                                listServers,
                                server,
                                protocol
                            )
                        // When no match exists for the new protocol, serverObject keeps its
                        // previous value.
                        if (protocolChangeServerObject.isFound) {
                            prefHelper.serverObject =
                                protocolChangeServerObject.server
                            val serverObject = prefHelper.serverObject
                        }
                    }
                    serverListViewModelSplash.setCountryDataTV()
                }
            }
        }
    }
}
private val networkSpeedTV = object : NetworkSpeedCallback {
    override fun setNetworkSpeed(down: Double, up: Double, downUnit: String, upUnit: String) {
        stringDown.value = down
        stringUp.value = up
        stringDownUnit.value = downUnit
        stringUpUnit.value = upUnit
        Log.d(
            "setNetworkSpeed_TV",
            "Down: " + stringDown.value.toDouble() + " Up: " + stringUp.value.toDouble()
        )
    }
}
