package com.valtavo.fastestvpnservice.screensTV

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.wrapContentHeight
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.AlertDialog
import androidx.compose.material3.Surface
import androidx.compose.runtime.Composable
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.colorResource
import androidx.compose.ui.unit.dp
import androidx.compose.ui.window.DialogProperties
import com.valtavo.fastestvpnservice.R
import com.valtavo.fastestvpnservice.beans.Server
import com.valtavo.fastestvpnservice.constants.AppEnum
import com.valtavo.fastestvpnservice.helpers.BasePreferenceHelper
import com.valtavo.fastestvpnservice.screens.bottomNavBarScreens.protocolObj
import com.valtavo.fastestvpnservice.utils.VPNConnectionsUtil
import com.valtavo.fastestvpnservice.viewmodels.ServerListViewModel

// Dialog shown when the protocol is changed while connected.
@Composable
fun ColumnScope.ShowProtocolDialogTV(
    prefHelper: BasePreferenceHelper,
    wg: VPNConnectionsUtil,
    serverListViewModel: ServerListViewModel
) {
    // Held outside the dialog content and passed as MutableState so the body can set focus and
    // both survive recomposition.
    var isButtonFocused1 = remember { mutableStateOf(false) }
    var isButtonFocused2 = remember { mutableStateOf(false) }
    // Back press and outside taps do nothing.
    AlertDialog(onDismissRequest = { }, modifier = Modifier
        .fillMaxWidth()
        .wrapContentHeight(), properties = DialogProperties()
    ) {
        val server = prefHelper.connectedServer
        val protocol = prefHelper.protocol
        // Index 0 is the automatic choice and is labelled with AUTO_PROTOCOL's key instead of its
        // title, so both labels compare on the same footing.
        var oldProtocol = if (protocol.index == 0) {
            AppEnum.AUTO_PROTOCOL.key
        } else {
            protocol.title
        }
        // The pending selection comes from the shared protocolObj state, while the current one
        // comes from saved preferences.
        var newProtocol = if (protocolObj.value.index == 0) {
            AppEnum.AUTO_PROTOCOL.key
        } else {
            protocolObj.value.title
        }
        var serverDataList = prefHelper.serverData
        // Placeholder passed to the body when no match is found; the body should use it only when
        // isNewProtocolAvailable is true.
        var value: Server = Server()
        var isNewProtocolAvailable = false
        // Without a connected server no lookup runs, so the dialog still shows but reports the new
        // protocol as unavailable.
        if (server != null) {
            val serverWithNewProtocol =
                serverListViewModel.getFilteredServerByProtocolChanged(
                    serverDataList,
                    server,
                    protocolObj.value
                )
            // Only a found result replaces the placeholder, so isFound and value always change
            // together.
            if (serverWithNewProtocol.isFound) {
                value = serverWithNewProtocol.server
                isNewProtocolAvailable = true
            }
        }
        Surface(
            modifier = Modifier
                .background(Color.Transparent)
                .fillMaxWidth(), shape = RoundedCornerShape(18.dp), color = colorResource(R.color.white)
        ) {
            ProtocolDialogBody(
                oldProtocol,
                newProtocol,
                isButtonFocused1,
                isButtonFocused2,
                isNewProtocolAvailable,
                value,
                prefHelper,
                wg
            )
        }
    }

}

// Dialog shown when the server is changed while connected.
@Composable
fun ColumnScope.ShowServerDialogTV(
    prefHelper: BasePreferenceHelper, wg: VPNConnectionsUtil
) {
    var isButtonFocused1 = remember { mutableStateOf(false) }
    var isButtonFocused2 = remember { mutableStateOf(false) }
    // Back press and outside taps do nothing.
    AlertDialog(onDismissRequest = { }, modifier = Modifier
        .fillMaxWidth()
        .wrapContentHeight(), properties = DialogProperties()
    ) {
        val connectedServer = prefHelper.connectedServer
        val context = LocalContext.current
        Surface(
            modifier = Modifier
                .background(Color.Transparent)
                .fillMaxWidth(),
            shape = RoundedCornerShape(18.dp),
            color = colorResource(R.color.white)
        ) {
            ServerDialogBody(
                connectedServer,
                isButtonFocused1,
                isButtonFocused2,
                prefHelper,
                wg
            )
        }
    }
}
