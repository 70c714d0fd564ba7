package com.valtavo.fastestvpnservice.constants

import com.valtavo.fastestvpnservice.beans.Protocol

/**
 * The Smart Connect options: [0] the recommended server, [1] the last connected server, [2] a
 * location the user picks.
 */
val smartConnect = listOf("Recommended Server", "Recently Connected Server", "Any Specific Location")

/** The protocols, index 0 the automatic choice. Titles are the names the account server enables. */
val protocols = listOf(
    Protocol(0, "Auto", "Automatic"),
    Protocol(1, "WireGuard", "WireGuard"),
    Protocol(2, "IKEv2", "IKEv2"),
    Protocol(3, "TCP", "OpenVPN (TCP)"),
    Protocol(4, "UDP", "OpenVPN (UDP)"),
)

enum class AppEnum(val key: String) {
    AUTO_PROTOCOL("Automatic"),
}
