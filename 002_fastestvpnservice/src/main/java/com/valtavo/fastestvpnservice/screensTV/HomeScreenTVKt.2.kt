package com.valtavo.fastestvpnservice.screensTV

import android.os.Build
import android.util.Log
import androidx.activity.ComponentActivity
import androidx.compose.animation.animateColorAsState
import androidx.compose.foundation.BorderStroke
import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.clickable
import androidx.compose.foundation.focusable
import androidx.compose.foundation.interaction.MutableInteractionSource
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxHeight
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.outlined.PowerSettingsNew
import androidx.compose.material.icons.outlined.ThumbDown
import androidx.compose.material.icons.outlined.ThumbUp
import androidx.compose.material.ripple.rememberRipple
import androidx.compose.material3.Button
import androidx.compose.material3.ButtonDefaults
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Surface
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.livedata.observeAsState
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.runtime.saveable.rememberSaveable
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.alpha
import androidx.compose.ui.draw.clip
import androidx.compose.ui.draw.paint
import androidx.compose.ui.focus.FocusRequester
import androidx.compose.ui.focus.focusRequester
import androidx.compose.ui.focus.onFocusChanged
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.ColorFilter
import androidx.compose.ui.input.key.Key
import androidx.compose.ui.input.key.KeyEventType
import androidx.compose.ui.input.key.key
import androidx.compose.ui.input.key.onKeyEvent
import androidx.compose.ui.input.key.type
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.colorResource
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.constraintlayout.compose.ConstraintLayout
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.viewmodel.compose.viewModel
import androidx.navigation.NavHostController
import com.valtavo.fastestvpnservice.R
import com.valtavo.fastestvpnservice.beans.Server
import com.valtavo.fastestvpnservice.beans.isDarkTheme
import com.valtavo.fastestvpnservice.beans.toChangeServer
import com.valtavo.fastestvpnservice.constants.smartConnect
import com.valtavo.fastestvpnservice.helpers.BasePreferenceHelper
import com.valtavo.fastestvpnservice.navigation.isFirstItemFocused
import com.valtavo.fastestvpnservice.navigation.isFirstItemPressed
import com.valtavo.fastestvpnservice.navigation.isHomeScreenPressed
import com.valtavo.fastestvpnservice.screens.bottomNavBarScreens.isServerDialog
import com.valtavo.fastestvpnservice.screens.bottomNavBarScreens.navHostController1
import com.valtavo.fastestvpnservice.screens.bottomNavBarScreens.serverObj
import com.valtavo.fastestvpnservice.screens.isServerModelInitialized
import com.valtavo.fastestvpnservice.screens.serverListViewModelSplash
import com.valtavo.fastestvpnservice.sealedClass.ScreenTV
import com.valtavo.fastestvpnservice.ui.theme.customTypography
import com.valtavo.fastestvpnservice.utils.Utils
import com.valtavo.fastestvpnservice.utils.VPNConnectionsUtil
import com.valtavo.fastestvpnservice.utils.isTablet
import com.valtavo.fastestvpnservice.viewmodels.HomeViewModel
import com.valtavo.fastestvpnservice.viewmodels.ServerListViewModel
import com.wireguard.android.backend.GoBackend
import de.blinkt.openvpn.core.App
import kotlinx.coroutines.delay

@Composable
fun HomeTV(navHostController: NavHostController, settingsNavHostController: NavHostController, activity: ComponentActivity) {
    // Globals are reassigned on every recomposition, so they always point at the latest activity
    // and controller.
    activityGlobal = activity
    navHostController1 = navHostController
    val context = LocalContext.current
    val helper = BasePreferenceHelper(context)
    val helper1 = BasePreferenceHelper(context)
    val scope1 = rememberCoroutineScope()
    // The initializer runs only when the ViewModelStoreOwner has no HomeViewModel yet, so scope1
    // and context come from that first creation.
    val model1: HomeViewModel = viewModel { HomeViewModel(context, scope1) }
    // The observed value is replaced by the stored connect state, but the observation still makes
    // this composable recompose whenever the LiveData changes. The states are 0 = disconnected, 1
    // = connecting and 2 = connected.
    var isConnect: Int? = model1.isConnect.observeAsState().value
    isConnect = helper.getConnectState()
    val focusRequester1 = remember { FocusRequester() }
    val focusRequester2 = remember { FocusRequester() }
    val focusRequester3 = remember { FocusRequester() }
    var isButtonFocused by remember { mutableStateOf(false) }
    val vpnConnectionsUtil = VPNConnectionsUtil(context,activity,model1)
    // The server list view model is created here only when the shared splash instance was never
    // initialized. Later code uses serverListViewModelSplash either way.
    if(!isServerModelInitialized()) {
        val serverListViewModel: ServerListViewModel = viewModel { ServerListViewModel(context) }
        serverListViewModelSplash = serverListViewModel
    }
    OnLifecycleEvent { owner, event ->
        when(event) {
            Lifecycle.Event.ON_RESUME -> {
                Log.d("test_home_resume", "ON_RESUME: Home Screen!")
                // Reassigned on every resume as well as on composition, so the global points at
                // this screen's controller after returning here.
                navHostController1 = navHostController
                // A failing backend query means the WireGuard backend has to be recreated
                try {
                    App.backend?.runningTunnelNames
                } catch (e: Exception) {
                    App.setBackend(GoBackend(context))
                    App.backend = App.getBackend()
                }

                vpnConnectionsUtil.onResumeCallBack()
                model1.getIp()
                // Credentials are revalidated on every resume. The result arrives through
                // liveDataValidate and is handled below.
                model1.validatePassword(
                    helper1.getUser()?.userinfo?.email.toString(),
                    helper1.getPassword().toString(),
                    "TV",
                    Build.VERSION.RELEASE)
            }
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
    val observeAsState1 = model1.liveDataValidate.observeAsState()
    observeAsState1.value?.let { response ->
        Log.d("test_api_validate", "home => ${response.status} ${response.message}")
        // A failed validation clears the stored login and all saved data, then replaces the
        // current settings back-stack entry with the TV login screen.
        if (!response.status) {
            helper.setLoggedInState(false)
            helper.clearAllData()
            settingsNavHostController.popBackStack()
            settingsNavHostController.navigate(ScreenTV.LoginTV.route)
        }
        // The response is reset to null once handled, so a later recomposition does not process
        // the same validation result again and log the user out twice.
        model1._mutableLiveDataValidate.value=null
    }
    if(isHomeScreenPressed.value)
    {
        // FocusRequester can only take focus once it is attached, so the request runs in an effect
        // after composition. The flag is cleared straight away, so each home press requests focus
        // only once.
        LaunchedEffect(Unit){
            focusRequester1.requestFocus()
        }
        isHomeScreenPressed.value=false
    }
    // rememberSaveable makes the server grouping run once, and it is not repeated after a
    // configuration change. The grouped lists live in file-level variables, so they outlast this
    // composable.
    var isFirst = rememberSaveable { mutableStateOf(true) }
    if (isFirst.value) {
        Log.d("test_launch","liveDataGetServersGlobal")
        // Groups are matched by exact name. Unknown names are ignored. A null group list leaves
        // the previous lists untouched.
        serverListViewModelSplash.liveDataGetServersGlobal.value?.forEachIndexed { index, item ->
            Log.d("test_serverlist_tv", "${index} ${item?.name} ${item?.servers?.size}")
            when {
                item != null && item.name != null && item.name == "Servers" -> {
                    // Servers
                    item.servers?.let { servers ->
                        locations = servers
                    }
                    // The enabled flags are only ever set to true here. An empty group leaves its
                    // flag as it was.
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
    Column(modifier = Modifier
        .fillMaxSize()
        .background(MaterialTheme.colorScheme.background)) {
        // The dialogs are composed before the layout whenever their flags are set.
        if(isServerDialog.value) { ShowServerDialogTV(this,helper, vpnConnectionsUtil) }
        if(isProtocolDialog.value){
            // Opening the protocol dialog marks its first item as pressed and focused on every
            // recomposition while it is shown.
            isFirstItemPressed.value = true
            isFirstItemFocused.value = true
            ShowProtocolDialogTV(this,helper, vpnConnectionsUtil,serverListViewModelSplash)
        }

        ConstraintLayout(modifier = Modifier
            .fillMaxSize()
            .weight(0.6f)
            .background(Color.Transparent)
        ) {

            val(baseBox, valuesBox) = createRefs()
            // The guideline sits at 70% of the upper area's height. Both boxes start at it, and
            // the button box is bottom-aligned with the background box so the power button
            // overlaps it.
            val endGuideline = createGuidelineFromTop(0.7f)

            Box(modifier = Modifier
                .constrainAs(baseBox) {
                    top.linkTo(endGuideline)
                }
                .background(Color.Transparent)) {
                Image(
                    painter = when (isConnect) {
                        // The blue background is only used when connected. Connecting and
                        // disconnected both use pink.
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
                    // Observing the IP-info LiveData makes this column recompose when a lookup
                    // completes.
                    val ipInfoValue = model1.mutableLiveDataIpInfo.observeAsState().value
                    ipInfoValue?.query
                    // While connected, the IP shown is the connected server's. Otherwise it is the
                    // stored IP-info query.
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
                        if (isConnect == 2) {
                            val drawable = Utils.getDrawable(context, connectedServer?.iso)
                            // A result of 0 means no flag resource was found for the code, so no
                            // flag image is drawn.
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
                // Focused and connected uses dark blue-gray. Focused otherwise uses maroon.
                // Unfocused uses a transparent border, so only focus shows a ring.
                val buttonColor = if (isButtonFocused && isConnect == 2) {
                    colorResource(R.color.dark_blue_gray_text)
                } else if (isButtonFocused) {
                    colorResource(R.color.maroon_text)
                } else {
                    colorResource(R.color.transparent)
                }
                // The empty onClick is deliberate; taps are handled by the clickable modifier
                // below, which reads the current connect state.
                IconButton(
                    onClick = {},
                    modifier = Modifier
                        .padding(bottom = 0.dp)
                        .size(150.dp)
                        .onKeyEvent {
                            // The Down arrow jumps straight to focusRequester2. That requester is
                            // attached to the thumb-up icon when connected and passed to
                            // AddRowSmartTV otherwise. Returning true consumes the key, so default
                            // focus search does not move focus a second time.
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
                            // Only state 0 starts a connection. Both connecting (1) and connected
                            // (2) make the power button stop the VPN.
                            when (isConnect) {
                                0 -> {
                                    // The last connected server is preferred over the recommended
                                    // one. It is saved as the connected server before startVpn is
                                    // called.
                                    val server = helper.getConnectedServer() ?: helper1.getRecommendedServerObject()
                                    if (server != null) {
                                        helper.setConnectedServer(server)
                                        vpnConnectionsUtil.startVpn()
                                    } else {
                                        // When neither a connected nor a recommended server is
                                        // stored, the user is sent to pick one.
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
                // Until the tunnel is connected, this area shows Smart Connect and server
                // selection. Once connected, it shows the feedback row instead.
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
                        AddRowSmartTV(this, navHostController, helper, context, isTablet(), focusRequester2, model1)
                        var smartServer: Server? = helper.getSmartServerObject()
                        val recommendedServer = helper.getRecommendedServerObject()
                        val smartList = helper.getSmartList()
                        var isSmartButtonFocused by remember { mutableStateOf(false) }
                        // smartConnect[0] always uses the recommended server. smartConnect[1] and
                        // smartConnect[2] use the saved smart server and fall back to the
                        // recommended one. Any other value keeps the saved smart server, which may
                        // be null.
                        when (smartList) {
                            smartConnect[0] -> smartServer = helper.getRecommendedServerObject()
                            smartConnect[1] -> smartServer = helper.getSmartServerObject() ?: recommendedServer
                            smartConnect[2] -> smartServer = helper.getSmartServerObject() ?: recommendedServer
                        }
                        val smartBorderColor = if (isSmartButtonFocused && isConnect == 2) {
                            MaterialTheme.colorScheme.primary
                        } else if (isSmartButtonFocused) {
                            MaterialTheme.colorScheme.primary
                        } else {
                            colorResource(R.color.blue_text)
                        }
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
                                    // The resolved smart server is saved on every tap, before the
                                    // connect state is checked.
                                    helper.setSmartServerObject(smartServer)
                                    when (isConnect) {
                                        2 -> {
                                            Log.d("isConnect_State_vpn", "stopVPN")
                                            val connectedServer = helper.getConnectedServer()
                                            Log.d(
                                                "test_conn_ser_obj",
                                                "smart => ${connectedServer?.server_name} ${smartServer?.server_name}"
                                            )
                                            // When connected to a different server, the switch
                                            // dialog opens with the smart server in serverObj.
                                            // When it is the same server, the tap disconnects. Two
                                            // null ids compare equal here, so that case also
                                            // disconnects.
                                            if (connectedServer?.id != smartServer?.id) {
                                                isServerDialog.value = true
                                                smartServer?.let { serverObj.value = it }
                                            } else {
                                                vpnConnectionsUtil.stopVpn()
                                            }
                                        }
                                        // A tap while connecting cancels the attempt.
                                        1 -> vpnConnectionsUtil.stopVpn()
                                        0 -> {
                                            Log.d("isConnect_State_vpn", "startVPN")
                                            helper.setConnectedServer(smartServer)
                                            // The recent-servers list is only updated when a smart
                                            // server was resolved.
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
                                toChangeServer.value = false
                                navHostController.navigate(ScreenTV.ServerListTV.route)
                            }
                            .border(BorderStroke(2.dp, layoutBorderColor), RoundedCornerShape(28.dp))
                            .background(MaterialTheme.colorScheme.onBackground, RoundedCornerShape(28.dp))
                            .align(Alignment.CenterHorizontally),
                        contentAlignment = Alignment.CenterStart
                    ) {
                        AddRowSelectServerTV(this, navHostController, isTablet())
                    }
                } else {
                    // The feedback state is read from preferences once, on entering the connected
                    // layout. Later changes come from the thumb handlers.
                    var isFeedbackClicked by remember { mutableStateOf(helper1.getFeedbackState()) }
                    // The delayed flag starts equal to the stored state, so feedback already given
                    // shows the highlight immediately instead of after the delay.
                    var isDelayedFeedbackClicked by remember { mutableStateOf(isFeedbackClicked) }
                    // The chosen thumb is kept in App fields as well as in local state, so the
                    // green or red tint survives this block leaving composition while connected.
                    var isThumbUpClicked by remember { mutableStateOf(App.isThumbUpClicked) }
                    var isThumbDownClicked by remember { mutableStateOf(App.isThumbDownClicked) }
                    var isRipple = false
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
                        if (isFeedbackClicked) {
                            // A 150 ms delay before the highlight flag flips. animateColorAsState
                            // then fades the background towards the feedback colour.
                            delay(150)
                            isDelayedFeedbackClicked = true
                        }
                    }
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
                                            // Feedback is sent at most once while the stored
                                            // feedback state is false. Both thumbs share this
                                            // flag, so after one is tapped the other sends
                                            // nothing. The rating is 1 for thumb up and 0 for
                                            // thumb down.
                                            if (!isFeedbackClicked) {
                                                isFeedbackClicked = true
                                                helper1.setFeedbackState(true)
                                                isThumbUpClicked = true
                                                App.isThumbUpClicked = true
                                                isRipple = true
                                                model1.feedback(
                                                    1,
                                                    connectedServer?.id,
                                                    connectedServer?.ip.toString(),
                                                    protocol
                                                )
                                            }
                                        },
                                    colorFilter = ColorFilter.tint(
                                        if (isThumbUpFocused) {
                                            // Focus tint takes priority over the selected colour,
                                            // so a focused thumb shows the focus colour even after
                                            // it was chosen.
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
                                            val connectedServer = helper.getConnectedServer()
                                            val protocol = helper.getProtocol().full_name
                                            if (!isFeedbackClicked) {
                                                isFeedbackClicked = true
                                                helper1.setFeedbackState(true)
                                                isThumbDownClicked = true
                                                App.isThumbDownClicked = true
                                                model1.feedback(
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

/**
 * These flags and lists are file-level, so they are shared by every HomeTV composition and survive
 * leaving the screen.
 */
private var isProtocolDialog: MutableState<Boolean> = mutableStateOf(false)

private var isLocationsEnabled: MutableState<Boolean> = mutableStateOf(false)
private var isDedicatedIpEnabled: MutableState<Boolean> = mutableStateOf(false)
private var isStreamingEnabled: MutableState<Boolean> = mutableStateOf(false)
private var isDvpnEnabled: MutableState<Boolean> = mutableStateOf(false)
private var isP2pEnabled: MutableState<Boolean> = mutableStateOf(false)

/**
 * The group lists are replaced as a whole when grouped, never modified in place.
 */
private var locations: List<Server> = ArrayList()

private var dedicatedIP: List<Server> = ArrayList()

private var streaming: List<Server> = ArrayList()

private var dvpn: List<Server> = ArrayList()

private var p2p: List<Server> = ArrayList()
