package com.valtavo.fastestvpnservice.screensTV

import androidx.compose.runtime.MutableState
import com.valtavo.fastestvpnservice.beans.Server

// Shared state properties used by the TV home screen: toggles for the
// protocol dialog and the feature switches, and the server lists for locations,
// streaming and P2P.

lateinit var isProtocolDialog: MutableState<Boolean>

/**
 * Reading any of these before assignment throws UninitializedPropertyAccessException, so assign
 * each one first.
 */
lateinit var isLocationsEnabled: MutableState<Boolean>
lateinit var isStreamingEnabled: MutableState<Boolean>
lateinit var isDvpnEnabled: MutableState<Boolean>
lateinit var isP2pEnabled: MutableState<Boolean>

/**
 * The same applies to these lists.
 */
lateinit var locations: List<Server>
lateinit var streaming: List<Server>
lateinit var p2p: List<Server>
