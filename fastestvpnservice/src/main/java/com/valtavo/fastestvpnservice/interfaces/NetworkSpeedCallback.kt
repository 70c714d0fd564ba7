package com.valtavo.fastestvpnservice.interfaces

/** Receives the tunnel's current download and upload speeds, each with its unit. */
interface NetworkSpeedCallback {
    fun setNetworkSpeed(down: Double, up: Double, downUnit: String, upUnit: String)
}
