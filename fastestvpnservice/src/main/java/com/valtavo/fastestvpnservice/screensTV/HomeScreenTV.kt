/*
 * Builds the Android TV home screen in Jetpack Compose. The upper area shows a themed background,
 * the current IP and location, a status line and a power button. The lower area offers smart
 * connect and the server list while not connected, or a connection feedback bar while connected.
 * The connection state comes from BasePreferenceHelper as 0, 1 or 2 for disconnected, connecting
 * and connected, and observing HomeViewModel LiveData makes the screen recompose when it changes.
 * HomeTV must be composed first, because it sets the file-level activity and navigation globals
 * that the onServerTV callbacks use. Server or protocol changes made while connected only raise
 * flags, and those flags make HomeTV show a confirmation dialog.
 */
package com.valtavo.fastestvpnservice.screensTV

import android.content.Context
import android.util.Log
import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.clickable
import androidx.compose.foundation.focusable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.BoxScope
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.foundation.text.ClickableText
import androidx.compose.material3.Icon
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Surface
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.draw.paint
import androidx.compose.ui.focus.focusRequester
import androidx.compose.ui.focus.onFocusChanged
import androidx.compose.ui.focus.FocusRequester
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.input.key.onKeyEvent
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.res.colorResource
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.text.AnnotatedString
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.compose.runtime.livedata.observeAsState
import androidx.navigation.NavHostController
import com.valtavo.fastestvpnservice.R
import com.valtavo.fastestvpnservice.constants.smartConnect
import com.valtavo.fastestvpnservice.helpers.BasePreferenceHelper
import com.valtavo.fastestvpnservice.ui.theme.customTypography
import com.valtavo.fastestvpnservice.utils.Utils
import com.valtavo.fastestvpnservice.viewmodels.HomeViewModel
import androidx.activity.ComponentActivity
import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.RowScope
import androidx.compose.runtime.DisposableEffect
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.rememberUpdatedState
import androidx.compose.ui.graphics.painter.Painter
import androidx.compose.ui.platform.LocalLifecycleOwner
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.unit.TextUnit
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleEventObserver
import androidx.lifecycle.LifecycleOwner
import com.valtavo.fastestvpnservice.beans.Server
import com.valtavo.fastestvpnservice.beans.isDarkTheme
import com.valtavo.fastestvpnservice.interfaces.NetworkSpeedCallback
import com.valtavo.fastestvpnservice.interfaces.ServerCallbacksTV
import com.valtavo.fastestvpnservice.MainActivity
import com.valtavo.fastestvpnservice.beans.Protocol
import com.valtavo.fastestvpnservice.beans.ServerProtocol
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
import com.valtavo.fastestvpnservice.viewmodels.ServerListViewModel
import android.os.Build
import androidx.compose.animation.animateColorAsState
import androidx.compose.foundation.BorderStroke
import androidx.compose.foundation.Image
import androidx.compose.foundation.interaction.MutableInteractionSource
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.fillMaxHeight
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.outlined.PowerSettingsNew
import androidx.compose.material.icons.outlined.ThumbDown
import androidx.compose.material.icons.outlined.ThumbUp
import androidx.compose.material.ripple.rememberRipple
import androidx.compose.material3.Button
import androidx.compose.material3.ButtonDefaults
import androidx.compose.material3.IconButton
import androidx.compose.material3.Text
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.runtime.saveable.rememberSaveable
import androidx.compose.ui.draw.alpha
import androidx.compose.ui.graphics.ColorFilter
import androidx.compose.ui.input.key.Key
import androidx.compose.ui.input.key.KeyEventType
import androidx.compose.ui.input.key.key
import androidx.compose.ui.input.key.type
import androidx.compose.ui.platform.LocalContext
import androidx.constraintlayout.compose.ConstraintLayout
import androidx.lifecycle.viewmodel.compose.viewModel
import com.valtavo.fastestvpnservice.beans.toChangeServer
import com.valtavo.fastestvpnservice.navigation.isFirstItemFocused
import com.valtavo.fastestvpnservice.navigation.isFirstItemPressed
import com.valtavo.fastestvpnservice.navigation.isHomeScreenPressed
import com.valtavo.fastestvpnservice.screens.isServerModelInitialized
import com.valtavo.fastestvpnservice.sealedClass.ScreenTV
import com.valtavo.fastestvpnservice.utils.isTablet
import com.wireguard.android.backend.GoBackend
import de.blinkt.openvpn.core.App
import kotlinx.coroutines.delay
import androidx.compose.foundation.layout.wrapContentHeight
import androidx.compose.material3.AlertDialog
import androidx.compose.ui.window.DialogProperties
import com.valtavo.fastestvpnservice.constants.AppEnum

// The smart server row of the TV home screen.
@Composable
fun BoxScope.AddRowSmartTV(
    navHostController: NavHostController,
    basePreferenceHelper: BasePreferenceHelper,
    context: Context,
    isTablet: Boolean,
    focusRequester2: FocusRequester,
    homeViewModel: HomeViewModel
) {

    // The recommended server is the fallback in every mode. It is a var because the branches below
    // replace it with the server this row should show.
    var recommended = basePreferenceHelper.recommendedServerObject
    // The last server saved as connected. In the smartConnect[1] mode it is shown instead of the
    // recommended server when it is not null.
    val trustedServerObject = basePreferenceHelper.connectedServer
    val smartServerObject = basePreferenceHelper.smartServerObject
    val smartList = basePreferenceHelper.smartList
    // Reads the same preference as recommended but is never reassigned, so it stays the default
    // for the final else branch and for the first flag lookup.
    val value = basePreferenceHelper.recommendedServerObject
    // Drives the colour of the Change text. It is true only while that text holds D-pad focus, and
    // it is updated by its onFocusChanged modifier.
    var isButtonFocused by remember { mutableStateOf(false) }


    Log.d("smartLocationList","Home:: server = ${value?.server_name}")

    // The default flag is the recommended server's country. A result of 0 means no drawable was
    // found, and the check further down then leaves the flag out of the row.
    var drawable = Utils.getDrawable(context,value?.iso)


    // Picks the flag and the server to show from the saved smart connect mode. Example: with mode
    // smartConnect[2] and no saved smart server, both elvis operators fall back, so the flag and
    // the name become those of the recommended server. For these three modes the Smart Connect
    // button in HomeTV makes the same choice, so the row names the server the button will use.
    if(smartList == smartConnect[0]){
        drawable = Utils.getDrawable(context,recommended?.iso)
    }
    else if(smartList == smartConnect[1]){
        drawable = Utils.getDrawable(context,trustedServerObject?.iso ?: recommended?.iso)
        recommended = trustedServerObject ?: recommended
    }
    else if(smartList == smartConnect[2])
    {
        drawable = Utils.getDrawable(context,smartServerObject?.iso ?: recommended?.iso)
        recommended = smartServerObject ?: recommended
    }
    else {
        // An unknown mode shows the recommended server. The flag already points at it from the
        // default lookup above.
        recommended = value
    }


    // Lays out, left to right and centred vertically, the flag, two lines of text, a flexible gap
    // and the Change text. The 15dp horizontal padding keeps them off the rounded edges of the box
    // in HomeTV.
    Row(
        modifier = Modifier
            .fillMaxWidth()
            .padding(horizontal = 15.dp, vertical = 5.dp)
            .background(Color.Transparent),
        horizontalArrangement = Arrangement.Start,
        verticalAlignment = Alignment.CenterVertically,
    ) {


        Surface(
            modifier = Modifier.padding(start = 0.dp), // Optional padding for spacing
            color = Color.Transparent
        ) {

            // country flag of the shown server
            if (drawable != 0) {
                // The same drawable serves as the icon painter and as a FillBounds paint behind
                // it. The result is clipped to a 30dp circle with a thin grey ring, so flags of
                // any aspect ratio fill the circle.
                Icon(
                    painter = painterResource(drawable),
                    contentDescription = "Country Logo",
                    modifier = Modifier
                        .padding(start = 0.dp) // Padding around the icon
                        .size(30.dp) // Set icon size to 30.dp x 30.dp
                        .weight(weight = 1f, fill = false) // Allow the icon to resize within the row
                        .clip(CircleShape)
                        .border(
                            width = 1.dp,
                            color = colorResource(R.color.gray_opac_04),
                            shape = CircleShape
                        )
                        .paint(
                            painterResource(id = drawable),
                            contentScale = ContentScale.FillBounds
                        ),
                    tint = Color.Unspecified // Retain the original colors of the drawable,
                )
            }

        }

        // Space between the icon and the text
        Column(
            modifier = Modifier.padding(start = 12.dp), // Add spacing between the elements
            verticalArrangement = Arrangement.Top,
            horizontalAlignment = Alignment.Start
        ) {
            // The first line shows the saved mode string itself as the heading, in the muted
            // surfaceContainerLow colour.
            ColumnText(
                smartList,
                MaterialTheme.colorScheme.surfaceContainerLow,
                12.sp,
                MaterialTheme.typography.customTypography.headlineSmall.copy(
                    fontSize = 16.sp // Set font size to 16sp
                )
            )
            // Kotlin's toString on a null name gives the text "null", so this line reads "null"
            // when no server could be found in any mode.
            ColumnText(
                recommended?.server_name.toString(),
                MaterialTheme.colorScheme.primary,
                16.sp,
                MaterialTheme.typography.labelMedium.copy(
                    fontSize = 16.sp // Set font size to 16sp
                )
            )
        }

        // Pushing the Change button to the end
        Spacer(Modifier.weight(1f)) // This ensures the Change button goes to the end

        // Holds the Change text at the end of the row. The Spacer before it takes all the
        // remaining width.
        Surface(
            modifier = Modifier.padding(start = 15.dp), // Optional padding for spacing
            color = Color.Transparent,
        ) {
            val isConnected = homeViewModel.isConnect().observeAsState().value
            // Read once per composition for the colour choice below. Both focused branches of that
            // choice give primary, so in practice the colour depends only on focus.
            val connectState = basePreferenceHelper.connectState
            // Focus reaches this text through focusRequester2, which the power button requests on
            // D-pad down. While connected, the same requester is attached to the thumb-up icon
            // instead, and only one of the two is ever composed. The ClickableText onClick is
            // empty, so selecting it runs the clickable modifier, which opens the TV server list.
            ClickableText(
                text = AnnotatedString("Change"),
                modifier = Modifier
                    .onKeyEvent { false }
                    .focusRequester(focusRequester2)
                    .onFocusChanged { focusState ->
                        isButtonFocused = focusState.hasFocus
                    }
                    .clickable {
                        navHostController.navigate(ScreenTV.ServerListTV.route)
                    }
                    .focusable(),
                style = MaterialTheme.typography.customTypography.headlineMedium.copy(
                    color = if(isButtonFocused && connectState == 2) MaterialTheme.colorScheme.primary
                    else if(isButtonFocused) MaterialTheme.colorScheme.primary
                    else MaterialTheme.colorScheme.surfaceContainerLow,
                    fontSize = 18.sp

                ),
                onClick = { }
            )
        }


    }
}

/**
 * Assigned at the start of every HomeTV composition. onServerSelected reads it to build
 * VPNConnectionsUtil, so calling that callback before HomeTV has been composed throws
 * UninitializedPropertyAccessException.
 */
lateinit var activityGlobal: ComponentActivity

/**
 * Raised by onChangeProtocol when the protocol changes while connected. HomeTV composes
 * ShowProtocolDialogTV for as long as it stays true.
 */
var isProtocolDialog: MutableState<Boolean> = mutableStateOf(false)
/**
 * These five flags are raised by HomeTV only when their server group turns out to be non-empty.
 * Nothing in this file sets them back to false.
 */
var isLocationsEnabled: MutableState<Boolean> = mutableStateOf(false)
var isDedicatedIpEnabled: MutableState<Boolean> = mutableStateOf(false)
var isStreamingEnabled: MutableState<Boolean> = mutableStateOf(false)
var isDvpnEnabled: MutableState<Boolean> = mutableStateOf(false)
var isP2pEnabled: MutableState<Boolean> = mutableStateOf(false)

/**
 * Plain lists, not Compose state: changing them does not by itself trigger recomposition. The group
 * lists are replaced as a whole when grouped, never modified in place.
 */
var locations: MutableList<Server> = ArrayList()
var dedicatedIP: MutableList<Server> = ArrayList()
var streaming: MutableList<Server> = ArrayList()
var dvpn: MutableList<Server> = ArrayList()
var p2p: MutableList<Server> = ArrayList()

/**
 * Only code in this file can assign these.
 */
var onServerTV: ServerCallbacksTV = object : ServerCallbacksTV {
    // A composable callback, so it must be called from composition. Each call builds a new
    // VPNConnectionsUtil with activityGlobal and a new preference helper, and it depends on HomeTV
    // having set that global first.
    @Composable
    override fun onServerSelected(
        context: Context, homeViewModel: HomeViewModel, onClick: () -> Unit, connect: Boolean,
        server: Server
    ) {
        val vpnConnectionsUtil =
            VPNConnectionsUtil(context, activityContext = activityGlobal, homeViewModel = homeViewModel)
        val prefHelper = BasePreferenceHelper(context)
        Log.d("ServerCallbacks", "onServerSelected called! : " + server.server_name)
        // Both values are read before any branch writes, so the comparison below always uses the
        // state from before this pick.
        val server_connected = prefHelper.connectedServer
        val vpnConnectionState = prefHelper.connectState
        // A true connect means the pick should connect. Example: connected to server id 5 and id 7
        // is picked, so the dialog flag turns true and serverObj becomes 7, while nothing else is
        // saved. If 5 is picked again, only the two saved server entries are refreshed. If the VPN
        // is not connected, the server is recorded as recent, saved and started.
        if (connect) {
            Log.d("ServerCallbacks", "onServerSelected true!")
            // 2 = VPN connected
            if (vpnConnectionState == 2) {
                Log.d("ServerCallbacks", "onServerSelected isVPNConnected!")
                // Servers are compared by id only. A null saved connected server also counts as a
                // different server, so the dialog opens.
                if (server_connected?.id != server.id) {
                    isServerDialog.value = true
                    serverObj.value = server
                } else {
                    prefHelper.connectedServer = server
                    prefHelper.serverObject = server
                }
            } else {
                // The saving order matters: connectedServer is written before startVpn, so the
                // connection uses the newly picked server.
                serverListViewModelSplash.setRecentlyConnectedServer(server)
                prefHelper.connectedServer = server
                prefHelper.serverObject = server
                vpnConnectionsUtil.startVpn()
            }
        } else {
            // A false connect starts the VPN with whatever server is already saved. The picked
            // server is not stored on this path.
            Log.d("ServerCallbacks", "onServerSelected else")
            vpnConnectionsUtil.startVpn()
        }


        // Runs after every branch, so the caller's onClick is invoked even when only the dialog
        // flag was raised.
        MainActivity.setSelectedServersShown(true)
        onClick.invoke()

    }

    // Only acts when the protocol's title is in the enabled list and its index differs from the
    // saved protocol. In every other case the only effect is the update of protocolObj.
    override fun onChangeProtocol(
        protocol: Protocol, context: Context,
        serverListViewModel: ServerListViewModel
    ) {
        val prefHelper = BasePreferenceHelper(context)
        // Set first and unconditionally, because ShowProtocolDialogTV reads the requested protocol
        // from protocolObj rather than from preferences.
        protocolObj.value = protocol
        val vpnConnectionState = prefHelper.connectState
        if (getEnableProtocols(protocol.title, prefHelper)) {
            Log.d("OnChangeProtocol", "getEnableProtocols yes!")
            if (prefHelper.protocol.index != protocol.index) {
                // 2 = VPN connected
                if (vpnConnectionState == 2) {
                    // While connected, the change is deferred. The current screen is popped from
                    // navHostController1 and the confirmation dialog flag is raised, and the saved
                    // protocol stays as it was.
                    navHostController1.popBackStack()
                    isProtocolDialog.value = true
                } else {
                    // When not connected, the protocol is saved right away. The saved server is
                    // then swapped for its counterpart under the new protocol, looked up in the
                    // cached server data.
                    prefHelper.saveProtocol(protocol)
                    val server = prefHelper.connectedServer
                    val listServers = prefHelper.serverData
                    var protocolChangeServerObject: ServerProtocol
                    if (server != null) {
                        protocolChangeServerObject =
                            serverListViewModel.getFilteredServerByProtocolChanged(
                                listServers,
                                server,
                                protocol
                            )
                        // When no match exists for the new protocol, serverObject and the
                        // connected server keep their previous values.
                        if (protocolChangeServerObject.isFound) {
                            prefHelper.serverObject =
                                protocolChangeServerObject.server
                            prefHelper.connectedServer = protocolChangeServerObject.server
                        }
                    }
                    // Called after the protocol is saved, whether or not a saved server existed.
                    serverListViewModelSplash.setCountryDataTV()
                }
            }
        }
    }
}
    private set
/**
 * Each speed sample is written into the shared stringDown, stringUp and unit holders, where other
 * screens read the numbers. The Log line reads the values back after they are written.
 */
var networkSpeedTV: NetworkSpeedCallback = object : NetworkSpeedCallback {
    override fun setNetworkSpeed(down: Double, up: Double, downUnit: String, upUnit: String) {
        stringDown.value = down
        stringUp.value = up
        stringDownUnit.value = downUnit
        stringUpUnit.value = upUnit
        Log.d(
            "setNetworkSpeed_TV",
            "Down: " + stringDown.value + " Up: " + stringUp.value
        )
    }
}
    private set

/**
 * The Row overload of AddText. The text always uses labelMedium at 18sp with no top padding, and
 * only the text and colour come from the arguments. Kotlin picks this overload inside a Row when
 * the fourth argument is a Boolean.
 */
@Composable
fun RowScope.AddText(text: String, size : TextUnit, color: Color, isTablet: Boolean){
    Text(
        text,
        modifier = Modifier
            .padding(top = 0.dp),
        color = color,
        style = MaterialTheme.typography.labelMedium.copy(fontSize = 18.sp),
    )
}

// Forwards lifecycle events of the current LifecycleOwner to onEvent while in composition.
@Composable
fun OnLifecycleEvent(onEvent: (owner: LifecycleOwner, event: Lifecycle.Event) -> Unit) {
    // rememberUpdatedState lets the single registered observer always call the newest onEvent
    // lambda, without registering again on each recomposition.
    val eventHandler = rememberUpdatedState(onEvent)
    val lifecycleOwner = rememberUpdatedState(LocalLifecycleOwner.current)

    // Keyed on the owner, so when the LifecycleOwner changes the old observer is removed and a new
    // one is added to the new lifecycle.
    DisposableEffect(lifecycleOwner.value) {
        val lifecycle = lifecycleOwner.value.lifecycle
        val observer = LifecycleEventObserver { owner, event ->
            eventHandler.value(owner, event)
        }

        // A lifecycle observer added to an already resumed lifecycle receives the catch-up events
        // up to the current state, ending with ON_RESUME. Handlers therefore also run on first
        // composition.
        lifecycle.addObserver(observer)
        // Removing the observer when the caller leaves composition stops events from reaching a
        // screen that is no longer shown.
        onDispose {
            lifecycle.removeObserver(observer)
        }
    }
}

/**
 * Matches the protocol by exact title string. A title missing from the saved enabled list returns
 * false, and onChangeProtocol then does nothing beyond setting protocolObj.
 */
private fun getEnableProtocols(protocol_name: String, prefHelper: BasePreferenceHelper): Boolean {
    if (prefHelper.enabledProtocols.contains(protocol_name)){
        return true
    }

    return false
}

@Composable
fun pinkBackgroundTV(): Painter {
    // Reads the isDarkTheme state during composition, so a theme switch recomposes with the other
    // image. HomeTV uses this background whenever the state is not 2.
    return if (isDarkTheme.value) {
        painterResource(R.drawable.darkpinkbackground)
    } else {
        painterResource(R.drawable.pinkbackground3x)
    }
}

@Composable
fun blueBackgroundTV(): Painter {
    // Picks the dark or light variant of the connected background in the same way. HomeTV uses it
    // only when the state is 2.
    return if (isDarkTheme.value) {
        painterResource(R.drawable.darkbluebackground)
    } else {
        painterResource(R.drawable.bluebackground3x)
    }
}

@Composable
fun ColumnScope.ColumnText(text: String, color: Color, size: TextUnit, style: TextStyle){
    // maxLines = 1 cuts long server names and mode labels instead of wrapping them, so the smart
    // row keeps its 90dp height.
    Surface(modifier = Modifier.padding(start = 0.dp), color = Color.Transparent) {
        Text(
            text,
            modifier = Modifier
                .padding(start = 0.dp, end = 0.dp)
                .weight(1f),
            color = color,
            maxLines = 1,
            style = style
        )
    }
}

/**
 * The entry composable of the TV home screen. Many of its values, such as the preference helper,
 * the VPN helper and the connect state, are rebuilt on every recomposition from preferences.
 */
@Composable
fun HomeTV(navHostController: NavHostController, settingsNavHostController: NavHostController, activity: ComponentActivity) {
    // Both globals are reassigned on every composition, and navHostController1 again on each
    // resume. The callbacks therefore use this screen's activity and navigation controller.
    activityGlobal = activity
    navHostController1 = navHostController
    val context = LocalContext.current
    val helper = BasePreferenceHelper(context)
    val scope = rememberCoroutineScope()
    // The initializer runs only when the ViewModelStoreOwner has no HomeViewModel yet, so scope
    // and context come from that first creation.
    val homeViewModel: HomeViewModel = viewModel { HomeViewModel(context, scope) }
    // Observing the LiveData only subscribes the screen, so an emission triggers recomposition.
    // The value is then replaced by the connect state saved in preferences, and that saved value
    // drives the whole screen: background, texts, power button and lower area.
    var isConnect: Int? = homeViewModel.isConnect.observeAsState().value
    isConnect = helper.getConnectState()
    // focusRequester1 belongs to the power button. focusRequester2 sits on the Change text while
    // not connected and on the thumb-up icon while connected.
    val focusRequester1 = remember { FocusRequester() }
    val focusRequester2 = remember { FocusRequester() }
    var isButtonFocused by remember { mutableStateOf(false) }
    // Not remembered, so each recomposition creates a new instance. Through rememberUpdatedState,
    // the lifecycle handler always uses the newest one.
    val vpnConnectionsUtil = VPNConnectionsUtil(context,activity,homeViewModel)
    // The shared ServerListViewModel is created here only if no other screen has set
    // serverListViewModelSplash yet. The grouping and dialog code below reads that global, so one
    // of the two paths must have set it.
    if(!isServerModelInitialized()) {
        val serverListViewModel: ServerListViewModel = viewModel { ServerListViewModel(context) }
        serverListViewModelSplash = serverListViewModel
    }
    // Forwards this screen's lifecycle to the VPN helper. ON_RESUME also refreshes the IP and
    // revalidates the stored credentials.
    OnLifecycleEvent { owner, event ->
        when(event) {
            Lifecycle.Event.ON_RESUME -> {
                Log.d("test_home_resume", "ON_RESUME: Home Screen!")
                navHostController1 = navHostController
                // A failing backend query means the WireGuard backend has to be recreated
                try {
                    // Only a probe: the list of tunnel names is discarded, and the call matters
                    // only for whether it throws.
                    App.backend?.runningTunnelNames
                } catch (e: Exception) {
                    App.setBackend(GoBackend(context))
                    // After the backend is replaced, App.backend is read back through
                    // App.getBackend, so both access paths agree.
                    App.backend = App.getBackend()
                }

                // The helper's resume hook runs before the IP refresh and the credential check.
                vpnConnectionsUtil.onResumeCallBack()
                homeViewModel.getIp()
                // Sends the stored email and password with the platform "TV" and the Android
                // release string. With no stored user, Kotlin's toString sends the text "null".
                // The reply arrives in liveDataValidate and is handled below.
                homeViewModel.validatePassword(
                    helper.getUser()?.userinfo?.email.toString(),
                    helper.getPassword().toString(),
                    "TV",
                    Build.VERSION.RELEASE)
            }
            // Pause and stop go to the helper's matching hooks. ON_DESTROY reuses the pause hook.
            Lifecycle.Event.ON_PAUSE -> {
                Log.d("test_home_resume", "ON_PAUSE: Home Screen!")
                vpnConnectionsUtil.onPauseCallBack()
            }

            Lifecycle.Event.ON_STOP -> {
                Log.d("test_home_resume", "ON_STOP: Home Screen!")
                vpnConnectionsUtil.onStopCallBack()
            }

            Lifecycle.Event.ON_DESTROY -> {
                Log.d("test_home_resume", "ON_DESTROY: Home Screen!")
                vpnConnectionsUtil.onPauseCallBack()
            }
            else -> {
                Log.d("test_home_resume", "else: Home Screen!")
            }
        }
    }
    // A false status logs the user out. The logged-in flag is cleared, all saved data is wiped,
    // and the settings graph is popped and sent to the TV login route.
    val validateResponse = homeViewModel.liveDataValidate.observeAsState()
    validateResponse.value?.let { response ->
        Log.d("test_api_validate", "home => ${response.status} ${response.message}")
        if (!response.status) {
            helper.setLoggedInState(false)
            helper.clearAllData()
            settingsNavHostController.popBackStack()
            settingsNavHostController.navigate(ScreenTV.LoginTV.route)
        }
        // Resetting the LiveData to null after each reply stops the same reply from being handled
        // again on the next recomposition.
        homeViewModel._mutableLiveDataValidate.value=null
    }
    if(isHomeScreenPressed.value)
    {
        // LaunchedEffect runs after composition, when focusRequester1 is attached to the power
        // button. Clearing the flag at once means the focus is requested only once for each press.
        LaunchedEffect(Unit){
            focusRequester1.requestFocus()
        }
        isHomeScreenPressed.value=false
    }
    // rememberSaveable keeps the flag across recreation, so grouping runs once for each saved
    // state. If the global server list has no value yet at that point, nothing is grouped and the
    // flag is still cleared.
    var isFirst = rememberSaveable { mutableStateOf(true) }
    if (isFirst.value) {
        Log.d("test_launch","liveDataGetServersGlobal")
        serverListViewModelSplash.liveDataGetServersGlobal.value?.forEachIndexed { index, item ->
            Log.d("test_serverlist_tv", "${index} ${item?.name} ${item?.servers?.size}")
            // Groups are matched by exact name, and unknown names are ignored. A null server list
            // leaves the previous group list in place, and an empty one leaves its flag unchanged.
            // Example: an item named "Streaming" with 12 servers replaces streaming and sets
            // isStreamingEnabled to true.
            when {
                item != null && item.name != null && item.name == "Servers" -> {
                    // Servers
                    item.servers?.let { servers ->
                        locations = servers
                    }
                    if (locations.size > 0) {
                        isLocationsEnabled.value = true
                    }
                }
                item != null && item.name != null && item.name == "Dedicated IP" -> {
                    // Dedicated IPs
                    item.servers?.let { servers ->
                        dedicatedIP = servers
                    }
                    if (dedicatedIP.size > 0) {
                        isDedicatedIpEnabled.value = true
                    }
                }
                item != null && item.name != null && item.name == "Streaming" -> {
                    // Streaming.
                    item.servers?.let { servers ->

                        streaming = servers
                    }
                    if (streaming.size > 0) {
                        isStreamingEnabled.value = true
                    }
                }
                item != null && item.name != null && item.name == "D-VPN" -> {
                    // DVPN
                    item.servers?.let { servers ->
                        dvpn = servers
                    }
                    if (dvpn.size > 0) {
                        isDvpnEnabled.value = true
                    }
                }
                item != null && item.name != null && item.name == "P2P" -> {
                    // P2P
                    item.servers?.let { servers ->
                        p2p = servers
                    }
                    if (p2p.size > 0) {
                        isP2pEnabled.value = true
                    }
                }
            }
        }
        isFirst.value = false
    }
    // The weights 0.6 and 0.4 below split the height, giving the upper status area 60% and the
    // lower controls 40%.
    Column(modifier = Modifier
        .fillMaxSize()
        .background(MaterialTheme.colorScheme.background)) {
        // The dialogs are AlertDialog windows, so their place in this Column does not affect where
        // they appear. They are composed only while their flags are true.
        if(isServerDialog.value) { ShowServerDialogTV(helper, vpnConnectionsUtil) }
        if(isProtocolDialog.value){
            // Both navigation focus flags are raised on every composition while the protocol
            // dialog is shown.
            isFirstItemPressed.value = true
            isFirstItemFocused.value = true
            ShowProtocolDialogTV(helper, vpnConnectionsUtil,serverListViewModelSplash)
        }

        ConstraintLayout(modifier = Modifier
            .fillMaxSize()
            .weight(0.6f)
            .background(Color.Transparent)
        ) {

            val(baseBox, valuesBox) = createRefs()
            // The guideline sits at 70% of the upper area's height. The background box ends at it,
            // and the button box is centred on the background box's bottom edge so the power
            // button overlaps it.
            val endGuideline = createGuidelineFromTop(0.7f)

            Box(modifier = Modifier
                .constrainAs(baseBox) {
                    bottom.linkTo(endGuideline)
                }
                .background(Color.Transparent)) {
                // The blue background stands for connected (state 2). Connecting, disconnected and
                // unknown states all get the pink one.
                Image(
                    painter = when (isConnect) {
                        2 -> blueBackgroundTV()
                        else -> pinkBackgroundTV()
                    },
                    contentDescription = "Background Color",
                    modifier = Modifier
                        .fillMaxWidth()
                        .fillMaxHeight()
                        .padding(top = 0.dp),
                    contentScale = ContentScale.FillBounds
                )

                // The map is drawn over the background at 10% opacity in the dark theme and at 60%
                // in the light theme.
                Image(
                    painter = painterResource(id = R.drawable.map_home3x),
                    contentDescription = "Home Map",
                    modifier = Modifier
                        .fillMaxWidth()
                        .fillMaxHeight()
                        .padding(bottom = 0.dp)
                        .alpha(if (isDarkTheme.value) 0.1f else 0.6f),
                    contentScale = ContentScale.FillWidth
                )

                // The 85dp bottom padding keeps the IP, location and status text clear of the
                // power button, which overlaps the lower edge of this box.
                Column(
                    modifier = Modifier
                        .fillMaxWidth()
                        .fillMaxHeight()
                        .padding(bottom = 85.dp)
                        .background(Color.Transparent),
                    verticalArrangement = Arrangement.Bottom,
                    horizontalAlignment = Alignment.CenterHorizontally
                ) {
                    val connectedServer = helper.getConnectedServer()
                    val ipInfo = helper.getIpinfo()
                    // Observed only so that a new IP lookup result recomposes the screen. The text
                    // itself is read from the preference copy in ipInfo.
                    val ipInfoValue = homeViewModel.mutableLiveDataIpInfo.observeAsState().value
                    // When connected, the IP is the saved server's address; otherwise it is the
                    // looked-up public IP. toString turns a missing server into the text "null",
                    // and only the lookup branch can yield null, which then shows as an empty
                    // string.
                    val ip = if (isConnect == 2) connectedServer?.ip.toString() else ipInfo?.query
                    AddText(
                        "IP ${ip ?: ""}",
                        18.sp,
                        MaterialTheme.colorScheme.primary,
                        MaterialTheme.typography.customTypography.headlineLarge.copy(fontSize = 18.sp)
                    )

                    Row(
                        modifier = Modifier
                            .background(Color.Transparent)
                            .padding(top = 5.dp),
                        verticalAlignment = Alignment.CenterVertically
                    ) {
                        // When connected, the flag and name come from the saved server. Otherwise
                        // they come from the IP lookup's country code, city and country.
                        if (isConnect == 2) {
                            val drawable = Utils.getDrawable(context, connectedServer?.iso)
                            if (drawable != 0) {
                                Image(
                                    painter = painterResource(drawable),
                                    contentDescription = "Country",
                                    modifier = Modifier
                                        .padding(end = 6.dp)
                                        .size(15.dp)
                                        .clip(CircleShape)
                                        .paint(painterResource(drawable), contentScale = ContentScale.FillBounds)
                                )
                            }
                            AddText(
                                "${connectedServer?.server_name ?: ""}, ${connectedServer?.country ?: ""}",
                                16.sp,
                                MaterialTheme.colorScheme.primary,
                                isTablet()
                            )
                        } else {
                            val drawable = Utils.getDrawable(context, ipInfo?.countryCode)
                            Log.d("image_logo", "$drawable ${ipInfo?.countryCode}")
                            if (drawable != 0) {
                                Image(
                                    painter = painterResource(drawable),
                                    contentDescription = "Server",
                                    modifier = Modifier
                                        .padding(end = 6.dp)
                                        .size(15.dp)
                                        .clip(CircleShape)
                                        .paint(painterResource(drawable), contentScale = ContentScale.FillBounds)
                                )
                            }
                            AddText(
                                "${ipInfo?.city ?: ""}, ${ipInfo?.country ?: ""}",
                                16.sp,
                                MaterialTheme.colorScheme.primary,
                                isTablet()
                            )
                        }
                    }

                    // Maps the state to its label. Any value other than 0, 1 or 2, including null,
                    // shows no status line.
                    when (isConnect) {
                        0 -> AddText(
                            "Disconnected",
                            18.sp,
                            MaterialTheme.colorScheme.surfaceTint,
                            MaterialTheme.typography.customTypography.displaySmall.copy(fontSize = 18.sp)
                        )
                        1 -> AddText(
                            "Connecting...",
                            18.sp,
                            MaterialTheme.colorScheme.surfaceTint,
                            MaterialTheme.typography.customTypography.displaySmall.copy(fontSize = 18.sp)
                        )
                        2 -> AddText(
                            "Connected",
                            18.sp,
                            MaterialTheme.colorScheme.surfaceContainerHigh,
                            MaterialTheme.typography.customTypography.displaySmall.copy(fontSize = 18.sp)
                        )
                        else -> {}
                    }
                }
            }

            Box(modifier = Modifier
                .constrainAs(valuesBox) {
                    bottom.linkTo(baseBox.bottom)
                    top.linkTo(endGuideline)
                }
                .background(Color.Transparent)) {
                // The focus ring is dark blue-grey when connected and maroon otherwise. Without
                // focus the border is transparent, so the ring appears only under D-pad focus.
                val buttonColor = if (isButtonFocused && isConnect == 2) {
                    colorResource(R.color.dark_blue_gray_text)
                } else if (isButtonFocused) {
                    colorResource(R.color.maroon_text)
                } else {
                    colorResource(R.color.transparent)
                }
                // The IconButton onClick is empty. The clickable modifier handles selection, and
                // it reads isConnect as captured at the last composition.
                IconButton(
                    onClick = {},
                    modifier = Modifier
                        .padding(bottom = 0.dp)
                        .size(150.dp)
                        .onKeyEvent {
                            // D-pad down on the power button moves focus to focusRequester2 and
                            // consumes the key. Every other key passes through to normal focus
                            // handling.
                            if (it.type == KeyEventType.KeyDown && it.key == Key.DirectionDown) {
                                focusRequester2.requestFocus()
                                true
                            } else {
                                false
                            }
                        }
                        .focusRequester(focusRequester1)
                        .background(Color.Transparent)
                        .onFocusChanged { isButtonFocused = it.isFocused }
                        .clickable {
                            when (isConnect) {
                                0 -> {
                                    // When disconnected, the VPN connects to the last connected
                                    // server or else the recommended one. If neither exists, the
                                    // server list opens so the user can pick one. Every other
                                    // state, whether connecting or connected, stops the VPN.
                                    val server = helper.getConnectedServer() ?: helper.getRecommendedServerObject()
                                    if (server != null) {
                                        helper.setConnectedServer(server)
                                        vpnConnectionsUtil.startVpn()
                                    } else {
                                        navHostController.navigate(ScreenTV.ServerListTV.route)
                                    }
                                }
                                else -> vpnConnectionsUtil.stopVpn()
                            }
                        }
                        .focusable()
                ) {
                    Icon(
                        imageVector = Icons.Outlined.PowerSettingsNew,
                        contentDescription = "Power Button",
                        tint = if (isConnect == 2) colorResource(R.color.blue_text) else colorResource(R.color.white),
                        modifier = Modifier
                            .fillMaxSize()
                            .border(BorderStroke(3.dp, buttonColor), CircleShape)
                    )
                }
            }
        }

        Box(modifier = Modifier
            .background(MaterialTheme.colorScheme.background)
            .fillMaxSize()
            .weight(0.4f)) {
            Column(
                modifier = Modifier.fillMaxSize(),
                verticalArrangement = Arrangement.Center
            ) {
                // While not connected, the lower area offers Smart Connect and the server list.
                // While connected, it shows the feedback bar instead.
                if (isConnect != 2) {
                    Box(
                        modifier = Modifier
                            .fillMaxWidth(0.4f)
                            .padding(horizontal = 0.dp)
                            .padding(vertical = 2.dp)
                            .height(90.dp)
                            .border(
                                BorderStroke(2.dp, MaterialTheme.colorScheme.onBackground),
                                RoundedCornerShape(28.dp)
                            )
                            .background(MaterialTheme.colorScheme.onBackground, RoundedCornerShape(28.dp))
                            .align(Alignment.CenterHorizontally)
                    ) {
                        AddRowSmartTV(navHostController, helper, context, isTablet(), focusRequester2, homeViewModel)
                        // Starts as the saved smart server. The when below overrides it for the
                        // three known modes, matching the choice AddRowSmartTV displays.
                        var smartServer: Server? = helper.getSmartServerObject()
                        val recommendedServer = helper.getRecommendedServerObject()
                        val smartList = helper.getSmartList()
                        var isSmartButtonFocused by remember { mutableStateOf(false) }
                        // smartConnect[0] always uses the recommended server. smartConnect[1] uses
                        // the last connected server, as the row above shows, and smartConnect[2]
                        // the saved smart server; both fall back to the recommended one. Any other
                        // value keeps the saved smart server, which may be null.
                        when (smartList) {
                            smartConnect[0] -> smartServer = helper.getRecommendedServerObject()
                            smartConnect[1] -> smartServer = helper.getConnectedServer() ?: recommendedServer
                            smartConnect[2] -> smartServer = helper.getSmartServerObject() ?: recommendedServer
                        }
                        // The border turns primary while the Smart Connect button is focused,
                        // whatever the state. Unfocused, it blends into the button's blue_text
                        // container.
                        val smartBorderColor = if (isSmartButtonFocused && isConnect == 2) {
                            MaterialTheme.colorScheme.primary
                        } else if (isSmartButtonFocused) {
                            MaterialTheme.colorScheme.primary
                        } else {
                            colorResource(R.color.blue_text)
                        }
                        // The Button onClick is empty. The clickable modifier does the work, and
                        // it uses smartServer and isConnect as captured at composition.
                        Button(
                            onClick = {},
                            modifier = Modifier
                                .padding(start = 14.dp, top = 12.dp, end = 14.dp, bottom = 6.dp)
                                .align(Alignment.BottomCenter)
                                .background(MaterialTheme.colorScheme.onBackground, RoundedCornerShape(16.dp))
                                .border(2.dp, smartBorderColor, RoundedCornerShape(16.dp))
                                .onFocusChanged { isSmartButtonFocused = it.isFocused }
                                .onKeyEvent { false }
                                .clickable {
                                    Log.d("test_button", "onClick Smart Connect ${smartServer?.server_name}")
                                    // The chosen server is saved as the smart server before any
                                    // action, even when it is null.
                                    helper.setSmartServerObject(smartServer)
                                    when (isConnect) {
                                        2 -> {
                                            Log.d("isConnect_State_vpn", "stopVPN")
                                            val connectedServer = helper.getConnectedServer()
                                            Log.d(
                                                "test_conn_ser_obj",
                                                "smart => ${connectedServer?.server_name} ${smartServer?.server_name}"
                                            )
                                            if (connectedServer?.id != smartServer?.id) {
                                                isServerDialog.value = true
                                                smartServer?.let { serverObj.value = it }
                                            } else {
                                                vpnConnectionsUtil.stopVpn()
                                            }
                                        }
                                        // While connecting, the button cancels by stopping the
                                        // VPN.
                                        1 -> vpnConnectionsUtil.stopVpn()
                                        0 -> {
                                            Log.d("isConnect_State_vpn", "startVPN")
                                            // When disconnected, the smart server becomes the
                                            // connected server and is recorded as recent before
                                            // startVpn, so the connection uses it. A null server
                                            // is stored as is and is not recorded.
                                            helper.setConnectedServer(smartServer)
                                            smartServer?.let {
                                                serverListViewModelSplash.setRecentlyConnectedServer(it)
                                            }
                                            vpnConnectionsUtil.startVpn()
                                        }
                                    }
                                }
                                .fillMaxWidth()
                                .height(35.dp),
                            shape = RoundedCornerShape(16.dp),
                            colors = ButtonDefaults.buttonColors(
                                contentColor = colorResource(R.color.white),
                                containerColor = colorResource(R.color.blue_text)
                            )
                        ) {
                            Text(text = "Smart Connect")
                        }
                    }

                    var isLayoutFocused by remember { mutableStateOf(false) }
                    // The border is primary while the See All Locations box is focused, whatever
                    // the state. Otherwise it matches the box background and is not visible.
                    val layoutBorderColor = if (isLayoutFocused && isConnect == 2) {
                        MaterialTheme.colorScheme.primary
                    } else if (isLayoutFocused) {
                        MaterialTheme.colorScheme.primary
                    } else {
                        MaterialTheme.colorScheme.onBackground
                    }
                    Box(
                        modifier = Modifier
                            .fillMaxWidth(0.4f)
                            .padding(horizontal = 0.dp, vertical = 2.dp)
                            .padding(top = 10.dp)
                            .height(50.dp)
                            .onKeyEvent { false }
                            .onFocusChanged { isLayoutFocused = it.isFocused }
                            .focusable()
                            .clickable(
                                interactionSource = remember { MutableInteractionSource() },
                                indication = null
                            ) {
                                // toChangeServer is cleared before the server list opens.
                                toChangeServer.value = false
                                navHostController.navigate(ScreenTV.ServerListTV.route)
                            }
                            .border(BorderStroke(2.dp, layoutBorderColor), RoundedCornerShape(28.dp))
                            .background(MaterialTheme.colorScheme.onBackground, RoundedCornerShape(28.dp))
                            .align(Alignment.CenterHorizontally),
                        contentAlignment = Alignment.CenterStart
                    ) {
                        AddRowSelectServerTV(navHostController, isTablet())
                    }
                } else {
                    // Whether feedback was already given is restored from preferences. The thumb
                    // choices come from App's static flags, so they last as long as those flags
                    // keep their values.
                    var isFeedbackClicked by remember { mutableStateOf(helper.getFeedbackState()) }
                    // Starts equal to the restored state, so feedback given earlier shows the
                    // yellow bar at once, without the delay.
                    var isDelayedFeedbackClicked by remember { mutableStateOf(isFeedbackClicked) }
                    var isThumbUpClicked by remember { mutableStateOf(App.isThumbUpClicked) }
                    var isThumbDownClicked by remember { mutableStateOf(App.isThumbDownClicked) }
                    var isThumbUpFocused by remember { mutableStateOf(false) }
                    var isThumbDownFocused by remember { mutableStateOf(false) }

                    Box(
                        modifier = Modifier
                            .fillMaxWidth(0.4f)
                            .padding(horizontal = 0.dp)
                            .padding(vertical = 5.dp)
                            .height(90.dp)
                            .align(Alignment.CenterHorizontally)
                            .background(Color.Transparent)
                    ) {
                        // Two empty outlined panels of equal weight fill the 90dp frame side by
                        // side, separated by 5dp paddings.
                        Row(
                            modifier = Modifier
                                .padding(0.dp)
                                .background(Color.Transparent),
                            horizontalArrangement = Arrangement.SpaceAround,
                            verticalAlignment = Alignment.CenterVertically
                        ) {
                            Surface(
                                modifier = Modifier
                                    .weight(1f)
                                    .fillMaxHeight()
                                    .padding(end = 5.dp)
                                    .border(1.dp, MaterialTheme.colorScheme.onBackground, RoundedCornerShape(24.dp))
                                    .background(Color.Transparent),
                                shape = RoundedCornerShape(24.dp)
                            ) {}
                            Surface(
                                modifier = Modifier
                                    .weight(1f)
                                    .fillMaxHeight()
                                    .padding(start = 5.dp)
                                    .border(1.dp, MaterialTheme.colorScheme.onBackground, RoundedCornerShape(24.dp))
                                    .background(Color.Transparent),
                                shape = RoundedCornerShape(24.dp)
                            ) {}
                        }
                    }

                    // The highlight follows the feedback click after a short delay
                    LaunchedEffect(isFeedbackClicked) {
                        // The delay applies only to a new click. A false value does nothing, so
                        // once the highlight turns on it stays on.
                        if (isFeedbackClicked) {
                            delay(150)
                            isDelayedFeedbackClicked = true
                        }
                    }
                    // Animates the bar between the outlineVariant colour and yellow_feedback when
                    // the delayed flag changes.
                    val feedbackColor by animateColorAsState(
                        targetValue = if (isDelayedFeedbackClicked) {
                            colorResource(R.color.yellow_feedback)
                        } else {
                            MaterialTheme.colorScheme.outlineVariant
                        },
                        label = "Color"
                    )
                    Box(
                        modifier = Modifier
                            .padding(top = 10.dp)
                            .padding(vertical = 5.dp)
                            .fillMaxWidth(0.4f)
                            .height(55.dp)
                            .background(feedbackColor, RoundedCornerShape(12.dp))
                            .border(1.dp, Color.Transparent, RoundedCornerShape(12.dp))
                            .align(Alignment.CenterHorizontally)
                    ) {
                        Row(
                            modifier = Modifier
                                .fillMaxSize()
                                .padding(16.dp),
                            horizontalArrangement = Arrangement.SpaceBetween,
                            verticalAlignment = Alignment.CenterVertically
                        ) {
                            Text(
                                "How's your connection?",
                                style = MaterialTheme.typography.customTypography.titleSmall.copy(color = Color.White)
                            )
                            Row(
                                modifier = Modifier.background(Color.Transparent),
                                horizontalArrangement = Arrangement.Center,
                                verticalAlignment = Alignment.CenterVertically
                            ) {
                                // Thumb-up carries focusRequester2, so D-pad down from the power
                                // button lands here while connected.
                                Image(
                                    imageVector = Icons.Outlined.ThumbUp,
                                    contentDescription = "Thumb Up",
                                    modifier = Modifier
                                        .padding(end = 25.dp)
                                        .size(24.dp)
                                        .focusRequester(focusRequester2)
                                        .onKeyEvent { false }
                                        .onFocusChanged { isThumbUpFocused = it.isFocused }
                                        .focusable()
                                        .clickable(
                                            indication = rememberRipple(
                                                bounded = true,
                                                color = colorResource(R.color.switch_green)
                                            ),
                                            interactionSource = remember { MutableInteractionSource() }
                                        ) {
                                            val connectedServer = helper.getConnectedServer()
                                            val protocol = helper.getProtocol().full_name
                                            // One shared guard means only the first thumb click
                                            // counts. It is saved to preferences and App, and
                                            // after it both icons ignore clicks until the stored
                                            // state changes.
                                            if (!isFeedbackClicked) {
                                                isFeedbackClicked = true
                                                helper.setFeedbackState(true)
                                                isThumbUpClicked = true
                                                App.isThumbUpClicked = true
                                                // Sends rating 1 with the saved server's id, its IP
                                                // as text ("null" if no server is saved) and the
                                                // protocol's full name.
                                                homeViewModel.feedback(
                                                    1,
                                                    connectedServer?.id,
                                                    connectedServer?.ip.toString(),
                                                    protocol
                                                )
                                            }
                                        },
                                    colorFilter = ColorFilter.tint(
                                        if (isThumbUpFocused) {
                                            // Focus takes priority in the tint. Without focus the
                                            // icon is green only if feedback was given and this
                                            // thumb was the one chosen; otherwise it is white.
                                            colorResource(R.color.dark_blue_gray_text)
                                        } else if (isFeedbackClicked && isThumbUpClicked) {
                                            colorResource(R.color.switch_green)
                                        } else {
                                            colorResource(R.color.white)
                                        }
                                    )
                                )
                                Image(
                                    imageVector = Icons.Outlined.ThumbDown,
                                    contentDescription = "Thumb Down",
                                    modifier = Modifier
                                        .padding(end = 10.dp)
                                        .size(24.dp)
                                        .onFocusChanged { isThumbDownFocused = it.isFocused }
                                        .onKeyEvent { false }
                                        .focusable()
                                        .clickable(
                                            indication = rememberRipple(
                                                bounded = true,
                                                color = colorResource(R.color.Red)
                                            ),
                                            interactionSource = remember { MutableInteractionSource() }
                                        ) {
                                            // Identical to thumb-up except that it sends rating 0,
                                            // sets the thumb-down flags and tints red. It does not
                                            // take focusRequester2.
                                            val connectedServer = helper.getConnectedServer()
                                            val protocol = helper.getProtocol().full_name
                                            if (!isFeedbackClicked) {
                                                isFeedbackClicked = true
                                                helper.setFeedbackState(true)
                                                isThumbDownClicked = true
                                                App.isThumbDownClicked = true
                                                homeViewModel.feedback(
                                                    0,
                                                    connectedServer?.id,
                                                    connectedServer?.ip.toString(),
                                                    protocol
                                                )
                                            }
                                        },
                                    colorFilter = ColorFilter.tint(
                                        if (isThumbDownFocused) {
                                            colorResource(R.color.dark_blue_gray_text)
                                        } else if (isFeedbackClicked && isThumbDownClicked) {
                                            colorResource(R.color.Red)
                                        } else {
                                            colorResource(R.color.white)
                                        }
                                    )
                                )
                            }
                        }
                    }
                }
            }
        }
    }

}

// Dialog shown when the protocol is changed while connected.
@Composable
fun ColumnScope.ShowProtocolDialogTV(
    prefHelper: BasePreferenceHelper,
    wg: VPNConnectionsUtil,
    serverListViewModel: ServerListViewModel
) {
    // Remembered outside the dialog content, so each button's focus state survives recompositions
    // of the dialog. Both are passed on to ProtocolDialogBody.
    var isButtonFocused1 = remember { mutableStateOf(false) }
    var isButtonFocused2 = remember { mutableStateOf(false) }
    // Back press and outside taps do nothing.
    AlertDialog(onDismissRequest = { }, modifier = Modifier
        .fillMaxWidth()
        .wrapContentHeight(), properties = DialogProperties()
    ) {
        val server = prefHelper.connectedServer
        val protocol = prefHelper.protocol
        // Index 0 is displayed as AppEnum.AUTO_PROTOCOL.key, and any other index uses its title.
        // The new protocol label follows the same rule.
        var oldProtocol = if (protocol.index == 0) {
            AppEnum.AUTO_PROTOCOL.key
        } else {
            protocol.title
        }
        var newProtocol = if (protocolObj.value.index == 0) {
            AppEnum.AUTO_PROTOCOL.key
        } else {
            protocolObj.value.title
        }
        var serverDataList = prefHelper.serverData
        var value: Server = Server()
        var isNewProtocolAvailable = false
        // Looks up the saved server's counterpart under the requested protocol. If there is none,
        // or no saved server, value stays an empty Server() and isNewProtocolAvailable stays
        // false.
        if (server != null) {
            val serverWithNewProtocol =
                serverListViewModel.getFilteredServerByProtocolChanged(
                    serverDataList,
                    server,
                    protocolObj.value
                )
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
            // Receives the old and new labels, the focus states, the lookup result and the
            // helpers. The confirm and cancel handling happens there.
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
    // Remembered outside the dialog content for the same reason as in ShowProtocolDialogTV. The
    // states go to ServerDialogBody.
    var isButtonFocused1 = remember { mutableStateOf(false) }
    var isButtonFocused2 = remember { mutableStateOf(false) }
    // Back press and outside taps do nothing.
    AlertDialog(onDismissRequest = { }, modifier = Modifier
        .fillMaxWidth()
        .wrapContentHeight(), properties = DialogProperties()
    ) {
        // Only the currently saved connected server is passed on here. The requested server is
        // held in the global serverObj set by the callers.
        val connectedServer = prefHelper.connectedServer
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

/**
 * Content of the See All Locations box: a world icon, a label, a flexible gap and a forward arrow.
 * Clicks are handled by the enclosing box in HomeTV, not here.
 */
@Composable
fun BoxScope.AddRowSelectServerTV(navHostController: NavHostController, isTablet: Boolean) {
    Row(
        modifier = Modifier
            .fillMaxWidth()
            .padding(horizontal = 15.dp)
            .background(Color.Transparent),
        Arrangement.Start,
        Alignment.CenterVertically
    )
    {

        Surface(modifier = Modifier.padding(start = 0.dp), color = Color.Transparent) {

            Image(

                painter = painterResource(id = R.drawable.worldmap3x),
                contentDescription = "World",
                modifier = Modifier
                    .padding(start = 0.dp)
                    .size(30.dp)
                    .weight(1F)
            )
        }

        Surface(modifier = Modifier.padding(start = 0.dp), color = Color.Transparent) {

            // The label may wrap to two lines. Its font size comes from the isTablet() utility
            // call, giving 20sp on tablets and 16sp otherwise.
            Text(
                text = "See All Locations",
                modifier = Modifier
                    .padding(start = 12.dp, end = 0.dp)
                    .weight(1F),
                color = MaterialTheme.colorScheme.primary,
                maxLines = 2,
                style = MaterialTheme.typography.labelMedium.copy(
                    fontSize = if (isTablet()) {
                        20.sp
                    } else {
                        16.sp
                    }
                )
            )
        }

        // Takes up the free width, so the arrow sits at the row's end whatever the label's length.
        Spacer(modifier = Modifier.weight(1F))
        Surface(modifier = Modifier.padding(start = 15.dp), color = Color.Transparent) {

            // The arrow is tinted dark blue-grey, and 5dp of end padding keeps it off the box's
            // rounded edge.
            Image(
                painter = painterResource(id = R.drawable.frontarrow3x),
                contentDescription = "Front_Arrow",
                modifier = Modifier
                    .padding(start = 0.dp, end = 5.dp)
                    .size(width = 10.dp, height = 18.dp)
                    .weight(1F),
                colorFilter = ColorFilter.tint(colorResource(id = R.color.dark_blue_gray_text))
            )
        }


    }


}

/**
 * The Column overload of AddText. The style argument decides the font and size, and a 5dp top
 * padding spaces the stacked status lines. Kotlin picks this overload when the fourth argument is
 * a TextStyle.
 */
@Composable
fun ColumnScope.AddText(text: String, size: TextUnit, color: Color, style: TextStyle) {

    Text(
        text = text,
        modifier = Modifier.padding(top = 5.dp),
        color = color,
        style = style
    )
}
