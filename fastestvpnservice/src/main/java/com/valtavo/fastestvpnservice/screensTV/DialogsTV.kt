/*
 * Defines the TV dialogs. A shared body lays out the title, the text and two buttons, and the
 * switch-server and change-protocol dialogs pass their own text and confirm actions into it. Those
 * dialogs read the target server or protocol from top-level states in the settings screen, and
 * they close by clearing those flags. The confirm actions stop and restart the tunnel through
 * VPNConnectionsUtil around writes to BasePreferenceHelper. logoutConfirm runs the account
 * requests after closing its dialog and stopping any active tunnel.
 */
package com.valtavo.fastestvpnservice.screensTV

import android.content.Context
import androidx.compose.foundation.BorderStroke
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Button
import androidx.compose.material3.ButtonDefaults
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.focus.FocusState
import androidx.compose.ui.focus.onFocusChanged
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.colorResource
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import androidx.navigation.NavHostController
import com.valtavo.fastestvpnservice.R
import com.valtavo.fastestvpnservice.beans.Server
import com.valtavo.fastestvpnservice.helpers.BasePreferenceHelper
import com.valtavo.fastestvpnservice.screens.bottomNavBarScreens.isServerDialog
import com.valtavo.fastestvpnservice.screens.bottomNavBarScreens.protocolObj
import com.valtavo.fastestvpnservice.screens.bottomNavBarScreens.selectProtocolCallback
import com.valtavo.fastestvpnservice.screens.bottomNavBarScreens.serverObj
import com.valtavo.fastestvpnservice.screens.serverListViewModelSplash
import com.valtavo.fastestvpnservice.utils.VPNConnectionsUtil
import com.valtavo.fastestvpnservice.viewmodels.AccountViewModel
import com.valtavo.fastestvpnservice.viewmodels.HomeViewModel
import com.valtavo.fastestvpnservice.viewmodels.ServerListViewModel

/**
 * A dialog's title, text and its Cancel / Confirm buttons, whose colours follow the focus states
 * passed in (the buttons are on a white surface).
 */
@Composable
fun DialogBodyTV(
    title: String,
    text: String,
    confirm: String,
    isButtonFocused1: MutableState<Boolean>,
    isButtonFocused2: MutableState<Boolean>,
    onCancel: () -> Unit,
    onConfirm: () -> Unit,
    onFocus1: (FocusState) -> Unit = { isButtonFocused1.value = it.isFocused },
    onFocus2: (FocusState) -> Unit = { isButtonFocused2.value = it.isFocused },
) {
    // The column's contents are centred horizontally and stacked from the top.
    Column(
        modifier = Modifier.padding(24.dp),
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.CenterHorizontally
    ) {
        Text(text = title, color = colorResource(R.color.dark_blue_gray_text), textAlign = TextAlign.Center)
        Text(
            text = text,
            modifier = Modifier.padding(top = 16.dp),
            color = colorResource(R.color.dark_blue_gray_text),
            textAlign = TextAlign.Center
        )
        Row(modifier = Modifier.padding(top = 24.dp), horizontalArrangement = Arrangement.SpaceBetween) {
            // Each entry pairs a button's label, click handler and focus handler with the focus
            // state that drives its border. Index 0 is always Cancel and index 1 the confirm
            // label.
            listOf(
                Triple("Cancel", onCancel, onFocus1) to isButtonFocused1,
                Triple(confirm, onConfirm, onFocus2) to isButtonFocused2
            ).forEachIndexed { index, (button, isFocused) ->
                val colour = colorResource(if (index == 0) R.color.light_blue else R.color.blue_text)
                // An unfocused button's border matches its own fill, so only the focused one shows
                // a maroon outline. weight(1f) splits the row's width evenly between the two
                // buttons.
                Button(
                    modifier = Modifier
                        .padding(horizontal = 5.dp)
                        .onFocusChanged(button.third)
                        .weight(1f)
                        .height(52.dp),
                    onClick = button.second,
                    shape = RoundedCornerShape(15.dp),
                    colors = ButtonDefaults.buttonColors(
                        containerColor = colour,
                        contentColor = if (index == 0) colorResource(R.color.dark_blue_gray_text) else Color.White
                    ),
                    border = BorderStroke(2.dp, if (isFocused.value) colorResource(R.color.maroon_text) else colour)
                ) {
                    Text(button.first)
                }
            }
        }
    }
}

/** Asks before switching the connected tunnel to serverObj. */
@Composable
fun ServerDialogBody(
    connectedServer: Server?,
    isButtonFocused1: MutableState<Boolean>,
    isButtonFocused2: MutableState<Boolean>,
    prefHelper: BasePreferenceHelper,
    wg: VPNConnectionsUtil
) {
    // Cancel only closes the dialog. Confirm stops the tunnel, stores serverObj as both the
    // connected server and the server object, marks it as recently connected, and then starts the
    // tunnel. A null name shows as empty text.
    DialogBodyTV(
        "Switch Server",
        "You are connected to ${connectedServer?.server_name.orEmpty()}. Connect to ${serverObj.value.server_name.orEmpty()} instead?",
        "Confirm",
        isButtonFocused1,
        isButtonFocused2,
        onCancel = { isServerDialog.value = false },
        onConfirm = {
            wg.stopVpn()
            prefHelper.connectedServer = serverObj.value
            prefHelper.serverObject = serverObj.value
            serverListViewModelSplash.setRecentlyConnectedServer(serverObj.value)
            wg.startVpn()
            isServerDialog.value = false
        }
    )
}

/** Asks before reconnecting with protocolObj, on the server found for it when there is one. */
@Composable
fun ProtocolDialogBody(
    oldProtocol: String,
    newProtocol: String,
    isButtonFocused1: MutableState<Boolean>,
    isButtonFocused2: MutableState<Boolean>,
    isNewProtocolAvailable: Boolean,
    value: Server,
    prefHelper: BasePreferenceHelper,
    wg: VPNConnectionsUtil
) {
    // When isNewProtocolAvailable is false, a note is added. For example, switching from WireGuard
    // to IKEv2 gives "Reconnect with IKEv2 instead of WireGuard? This location has no IKEv2 server
    // of its own."
    DialogBodyTV(
        "Change Protocol",
        "Reconnect with $newProtocol instead of $oldProtocol?" +
            if (isNewProtocolAvailable) "" else " This location has no $newProtocol server of its own.",
        "Confirm",
        isButtonFocused1,
        isButtonFocused2,
        onCancel = { isProtocolDialog.value = false },
        onConfirm = {
            prefHelper.saveProtocol(protocolObj.value)
            if (isNewProtocolAvailable) {
                // The server changes only when the location has an entry for the new protocol.
                // Otherwise the stored server stays, and only the saved protocol differs on
                // reconnect.
                prefHelper.connectedServer = value
                prefHelper.serverObject = value
            }
            wg.stopVpn()
            wg.startVpn()
            serverListViewModelSplash.setCountryDataTV()
            isProtocolDialog.value = false
        }
    )
}

/**
 * Confirms the logout or delete dialog: closes it, shows the spinner, stops the tunnel when one is
 * up, and sends the delete request when isDelete, else the logout request.
 */
fun logoutConfirm(
    isLogout: Boolean,
    homeViewModel: HomeViewModel,
    accountViewModel: AccountViewModel,
    onCancel: () -> Unit,
    isDelete: Boolean,
    context: Context
) {
    // The dialog is closed before any request, and then the logout status is set.
    onCancel()
    accountViewModel.setLogoutStatus(true)
    val prefHelper = BasePreferenceHelper(context)
    // Per the helper's encoding, any state other than 0 means connecting (1) or connected (2), and
    // either stops the tunnel.
    if (prefHelper.connectState != 0) {
        VPNConnectionsUtil(context, activityGlobal, homeViewModel).stopVpn()
    }
    // A missing user or password is sent as empty text rather than null.
    val email = prefHelper.user?.userinfo?.email.orEmpty()
    val password = prefHelper.password.orEmpty()
    // isDelete is checked first, so when both flags are set only the delete request is sent. When
    // neither is set, no request is sent.
    if (isDelete) {
        accountViewModel.deleteAccount(email, password)
    } else if (isLogout) {
        accountViewModel.logout(email, password)
    }
}

/** The TV sheet's protocol choice, handed on as selectProtocolCallback does. */
fun selectProtocolCallbackTV(
    protocol: String,
    context: Context,
    serverListViewModel: ServerListViewModel,
    navHostController: NavHostController
) {
    // Titles are matched against protocols, so "TCP" picks index 3, while the full name "OpenVPN
    // (TCP)" matches no title and changes nothing.
    selectProtocolCallback(protocol, context, serverListViewModel)
}
