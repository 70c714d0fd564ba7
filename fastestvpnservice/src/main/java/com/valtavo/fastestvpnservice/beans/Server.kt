package com.valtavo.fastestvpnservice.beans

/**
 * One entry of the server list: a location served over one protocol. The same location has one
 * entry for each protocol it serves.
 */
data class Server(
    val id: Int? = null,
    val server_name: String? = null,
    val ip: String? = null,
    val iso: String? = null,
    val country: String? = null,
    val ping: Int? = null,
    val protocol: String? = null,
)

/** A named group of servers: Servers, Dedicated IP, Streaming, D-VPN or P2P. */
data class ServerGroup(val name: String? = null, val servers: ArrayList<Server>? = null)

/** The result of looking up a location's entry for another protocol. */
data class ServerProtocol(val isFound: Boolean, val server: Server)

data class Protocol(val index: Int, val title: String, val full_name: String)

data class Language(val name: String, val code: String)
