package com.valtavo.fastestvpnservice.screens.bottomNavBarScreens

import android.content.Context
import android.content.Intent
import android.provider.Settings
import androidx.activity.ComponentActivity
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.lazy.LazyListScope
import androidx.compose.foundation.lazy.items
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.unit.dp
import androidx.navigation.NavHostController
import com.valtavo.fastestvpnservice.beans.Protocol
import com.valtavo.fastestvpnservice.beans.Server
import com.valtavo.fastestvpnservice.constants.protocols
import com.valtavo.fastestvpnservice.helpers.BasePreferenceHelper
import com.valtavo.fastestvpnservice.screens.searchListViewModelSplash
import com.valtavo.fastestvpnservice.screensTV.DialogBodyTV
import com.valtavo.fastestvpnservice.screensTV.ServerFlag
import com.valtavo.fastestvpnservice.screensTV.onServerTV
import com.valtavo.fastestvpnservice.viewmodels.ServerListViewModel
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

/** Whether the switch server dialog shows, and the server it switches to. */
var isServerDialog: MutableState<Boolean> = mutableStateOf(false)
var serverObj: MutableState<Server> = mutableStateOf(Server())

/** The protocol chosen last, waiting for the protocol dialog while connected. */
var protocolObj: MutableState<Protocol> = mutableStateOf(protocols[0])

/** The inner navigation of the TV main screen, set by the home screen. */
lateinit var navHostController1: NavHostController

/** The tunnel's current speeds and their units. */
var stringDown: MutableState<Double> = mutableStateOf(0.0)
var stringUp: MutableState<Double> = mutableStateOf(0.0)
var stringDownUnit: MutableState<String> = mutableStateOf("B/s")
var stringUpUnit: MutableState<String> = mutableStateOf("B/s")

/** Hands the protocol of that title to onServerTV.onChangeProtocol; an unknown title does nothing. */
fun selectProtocolCallback(protocol: String, context: Context, serverListViewModel: ServerListViewModel) {
    protocols.firstOrNull { it.title == protocol }?.let {
        onServerTV.onChangeProtocol(it, context, serverListViewModel)
    }
}

/** Submitting the query searches at once, without waiting for the typing pause. */
fun SettingsAddRowSubmit(scope: CoroutineScope): (String) -> Unit = { query ->
    scope.launch { searchListViewModelSplash.getCountries(query.ifEmpty { "settings_screen" }, true) }
}

/** The bar stays docked open: its caller fixes whether it is active. */
fun SettingsAddRowActiveChange(scope: CoroutineScope): (Boolean) -> Unit = { }

/** The found locations; choosing one makes it the smart server and closes the sheet. */
fun SettingsAddRowList(
    servers: List<Server>?,
    navHostController: NavHostController,
    isAnySpecificSheetOpen: MutableState<Boolean>,
): LazyListScope.() -> Unit = {
    items(servers.orEmpty()) { server ->
        val context = LocalContext.current
        Row(
            modifier = Modifier
                .fillMaxWidth()
                .clickable {
                    BasePreferenceHelper(context).smartServerObject = server
                    isAnySpecificSheetOpen.value = false
                }
                .padding(horizontal = 16.dp, vertical = 10.dp),
            verticalAlignment = Alignment.CenterVertically
        ) {
            ServerFlag(
                server,
                Modifier
                    .padding(end = 12.dp)
                    .size(24.dp)
            )
            Text(
                text = server.server_name.orEmpty(),
                color = MaterialTheme.colorScheme.primary,
                style = MaterialTheme.typography.bodyMedium
            )
        }
    }
}

/**
 * Explains that a TV starts the VPN with the device through the system's VPN settings (Always-on
 * VPN). One button opens those settings through the activity, the other only closes.
 */
@Composable
fun LaunchDialog(scope: ColumnScope, onDismiss: () -> Unit, context: Context, activity: ComponentActivity) {
    val isButtonFocused1 = remember { mutableStateOf(false) }
    val isButtonFocused2 = remember { mutableStateOf(false) }
    Column(modifier = with(scope) { Modifier.align(Alignment.CenterHorizontally) }) {
        DialogBodyTV(
            "Launch on Start",
            "To connect when your TV starts, turn on Always-on VPN for this app in the VPN settings.",
            "Open Settings",
            isButtonFocused1,
            isButtonFocused2,
            onCancel = onDismiss,
            onConfirm = {
                activity.startActivity(Intent(Settings.ACTION_VPN_SETTINGS))
                onDismiss()
            },
            onFocus1 = LaunchDialogButtonFocus1(isButtonFocused1),
            onFocus2 = LaunchDialogButtonFocus2(isButtonFocused2)
        )
    }
}
