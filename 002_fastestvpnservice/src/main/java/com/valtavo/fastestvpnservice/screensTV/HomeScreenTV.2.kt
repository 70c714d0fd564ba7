package com.valtavo.fastestvpnservice.screensTV

import androidx.activity.ComponentActivity
import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.RowScope
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.MaterialTheme
import androidx.compose.runtime.Composable
import androidx.compose.runtime.DisposableEffect
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.rememberUpdatedState
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.painter.Painter
import androidx.compose.ui.platform.LocalLifecycleOwner
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.unit.TextUnit
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleEventObserver
import androidx.lifecycle.LifecycleOwner
import com.valtavo.fastestvpnservice.R
import com.valtavo.fastestvpnservice.beans.Server
import com.valtavo.fastestvpnservice.beans.isDarkTheme
import com.valtavo.fastestvpnservice.helpers.BasePreferenceHelper
import com.valtavo.fastestvpnservice.interfaces.NetworkSpeedCallback
import com.valtavo.fastestvpnservice.interfaces.ServerCallbacksTV

lateinit var activityGlobal: ComponentActivity

var isProtocolDialog: MutableState<Boolean> = mutableStateOf(false)
var isLocationsEnabled: MutableState<Boolean> = mutableStateOf(false)
var isDedicatedIpEnabled: MutableState<Boolean> = mutableStateOf(false)
var isStreamingEnabled: MutableState<Boolean> = mutableStateOf(false)
var isDvpnEnabled: MutableState<Boolean> = mutableStateOf(false)
var isP2pEnabled: MutableState<Boolean> = mutableStateOf(false)

/**
 * Plain lists, not Compose state: changing them does not by itself trigger recomposition.
 */
var locations: MutableList<Server> = ArrayList()
var dedicatedIP: MutableList<Server> = ArrayList()
var streaming: MutableList<Server> = ArrayList()
var dvpn: MutableList<Server> = ArrayList()
var p2p: MutableList<Server> = ArrayList()

/**
 * Only code in this file can assign these; reading before assignment throws
 * UninitializedPropertyAccessException.
 */
lateinit var onServerTV:  ServerCallbacksTV
    private set
lateinit var networkSpeedTV: NetworkSpeedCallback
    private set

@Composable
fun RowScope.AddText(text: String, size : TextUnit, color: Color, isTablet: Boolean){
    androidx.compose.material3.Text(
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
    // rememberUpdatedState lets the registered observer always call the latest onEvent, so a new
    // lambda on recomposition does not re-register the observer.
    val eventHandler = rememberUpdatedState(onEvent)
    val lifecycleOwner = rememberUpdatedState(LocalLifecycleOwner.current)

    // Keyed on the owner: if LocalLifecycleOwner changes, the old observer is removed and a new
    // one is added to the new lifecycle.
    DisposableEffect(lifecycleOwner.value) {
        val lifecycle = lifecycleOwner.value.lifecycle
        val observer = LifecycleEventObserver { owner, event ->
            eventHandler.value(owner, event)
        }

        // A newly added observer is sent the events leading up to the current state, so in a
        // resumed owner onEvent first sees ON_CREATE, ON_START and ON_RESUME.
        lifecycle.addObserver(observer)
        // Removing on dispose stops callbacks after leaving composition and keeps the lifecycle
        // from holding the observer.
        onDispose {
            lifecycle.removeObserver(observer)
        }
    }
}

private fun getEnableProtocols(protocol_name: String, prefHelper: BasePreferenceHelper): Boolean {
    if (prefHelper.enabledProtocols.contains(protocol_name)){
        return true
    }

    return false
}

@Composable
fun pinkBackgroundTV(): Painter {
    // Reading the theme state here recomposes callers and swaps the drawable when the theme
    // changes.
    return if (isDarkTheme().value) {
        painterResource(R.drawable.darkpinkbackground)
    } else {
        painterResource(R.drawable.pinkbackground3x)
    }
}

@Composable
fun blueBackgroundTV(): Painter {
    return if (isDarkTheme().value) {
        painterResource(R.drawable.darkbluebackground)
    } else {
        painterResource(R.drawable.bluebackground3x)
    }
}

@Composable
fun ColumnScope.ColumnText(text: String, color: Color, size: TextUnit, style: TextStyle){
    androidx.compose.material3.Surface(modifier = Modifier.padding(start = 0.dp), color = Color.Transparent) {
        androidx.compose.material3.Text(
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
