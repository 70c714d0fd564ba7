package com.valtavo.fastestvpnservice.utils

import android.content.Context
import android.net.VpnService
import android.os.Looper
import androidx.activity.ComponentActivity
import com.valtavo.fastestvpnservice.beans.Protocol
import com.valtavo.fastestvpnservice.beans.Server
import com.valtavo.fastestvpnservice.helpers.BasePreferenceHelper
import com.valtavo.fastestvpnservice.screensTV.networkSpeedTV
import com.valtavo.fastestvpnservice.viewmodels.HomeViewModel
import com.wireguard.android.backend.Tunnel
import com.wireguard.config.Config
import com.wireguard.config.Interface
import com.wireguard.crypto.KeyPair
import de.blinkt.openvpn.core.App
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.asCoroutineDispatcher
import kotlinx.coroutines.delay
import kotlinx.coroutines.isActive
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import java.util.concurrent.Executors

/**
 * Connects and disconnects the tunnel of the connected server and the saved protocol through
 * App.backend, keeping the connect state (0 = disconnected, 1 = connecting, 2 = connected) stored
 * and posted to the home view model, and feeds the tunnel's speeds to networkSpeedTV.
 */
class VPNConnectionsUtil(
    private val context: Context,
    private val activityContext: ComponentActivity,
    private val homeViewModel: HomeViewModel,
) {
    private val prefHelper = BasePreferenceHelper(context)

    private class VpnTunnel(private val name: String) : Tunnel {
        override fun getName() = name
        override fun onStateChange(newState: Tunnel.State) {}
    }

    private fun setState(state: Int) {
        prefHelper.connectState = state
        // Set at once on the main thread, so that a quick 0 then 1 are not merged into one post
        if (Looper.myLooper() == Looper.getMainLooper()) homeViewModel.isConnect.value = state
        else homeViewModel.isConnect.postValue(state)
    }

    fun startVpn() {
        // Android asks the user once to let the app run a VPN; the connection starts on the next press.
        VpnService.prepare(context)?.let {
            activityContext.startActivityForResult(it, VPN_PERMISSION_REQUEST)
            return
        }
        val server = prefHelper.connectedServer ?: return
        val protocol = prefHelper.protocol
        setState(1)
        // A new connection can be rated again
        prefHelper.setFeedbackState(false)
        App.isThumbUpClicked = false
        App.isThumbDownClicked = false
        val attempt = synchronized(lock) { ++attempts }
        CoroutineScope(tunnelDispatcher).launch {
            val tunnel = VpnTunnel(tunnelName(server, protocol))
            val state = runCatching {
                val config = Config.Builder()
                    .setInterface(Interface.Builder().setKeyPair(KeyPair()).parseAddresses("10.8.0.2/32").build())
                    .build()
                App.backend.setState(tunnel, Tunnel.State.UP, config)
            }.getOrDefault(Tunnel.State.DOWN)
            synchronized(lock) {
                // Stopped, or another connection asked for, while this one came up: it goes down again
                if (attempt != attempts) {
                    runCatching { App.backend.setState(tunnel, Tunnel.State.DOWN, null) }
                    return@launch
                }
                setState(if (state == Tunnel.State.UP) 2 else 0)
                if (state == Tunnel.State.UP) startSpeed()
            }
        }
    }

    fun stopVpn() = synchronized(lock) {
        // A connection still coming up is cancelled too
        attempts++
        stopSpeed()
        runCatching {
            App.backend.runningTunnelNames.forEach { App.backend.setState(VpnTunnel(it), Tunnel.State.DOWN, null) }
        }
        setState(0)
    }

    /** Takes the state from the backend: a running tunnel is connected, a dropped one disconnected. */
    fun onResumeCallBack() {
        val running = runCatching { App.backend.runningTunnelNames.isNotEmpty() }.getOrDefault(false)
        when {
            running -> {
                setState(2)
                startSpeed()
            }
            prefHelper.connectState == 2 -> setState(0)
        }
    }

    fun onPauseCallBack() = stopSpeed()

    fun onStopCallBack() = stopSpeed()

    /** Every second, the bytes the tunnels moved since the last reading, as speeds. */
    private fun startSpeed() {
        stopSpeed()
        speedJob = CoroutineScope(Dispatchers.IO).launch {
            var last: Pair<Long, Long>? = null
            while (isActive) {
                val totals = runCatching {
                    App.backend.runningTunnelNames.map { App.backend.getStatistics(VpnTunnel(it)) }
                        .fold(0L to 0L) { sum, stats -> sum.first + stats.totalRx() to sum.second + stats.totalTx() }
                }.getOrNull() ?: break
                last?.let { previous ->
                    val (down, downUnit) = speed(totals.first - previous.first)
                    val (up, upUnit) = speed(totals.second - previous.second)
                    withContext(Dispatchers.Main) { networkSpeedTV.setNetworkSpeed(down, up, downUnit, upUnit) }
                }
                last = totals
                delay(1000)
            }
        }
    }

    private fun stopSpeed() {
        speedJob?.cancel()
        speedJob = null
    }

    companion object {
        const val VPN_PERMISSION_REQUEST = 24

        /** One thread for the tunnel, so that connections come up in the order they were asked for. */
        private val tunnelDispatcher = Executors.newSingleThreadExecutor().asCoroutineDispatcher()
        private var speedJob: Job? = null

        /** Counts the connections asked for and the stops; only the latest connection sets its state. */
        private val lock = Any()
        private var attempts = 0

        /** The tunnel's name: the protocol's index and the server's id. */
        fun tunnelName(server: Server, protocol: Protocol) = "vpn${protocol.index}_${server.id}"

        /** Bytes per second in B/s, KB/s or MB/s, to two decimals. */
        fun speed(bytesPerSecond: Long): Pair<Double, String> = when {
            bytesPerSecond >= 1024 * 1024 -> Math.round(bytesPerSecond / 10485.76) / 100.0 to "MB/s"
            bytesPerSecond >= 1024 -> Math.round(bytesPerSecond / 10.24) / 100.0 to "KB/s"
            else -> bytesPerSecond.toDouble() to "B/s"
        }
    }
}
