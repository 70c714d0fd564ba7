package com.valtavo.fastestvpnservice.beans

/** Where the account server places the caller's address. */
data class IpInfo(
    val query: String? = null,
    val countryCode: String? = null,
    val city: String? = null,
    val country: String? = null,
)

data class UserInfo(val email: String? = null)

data class UserResponse(val userinfo: UserInfo? = null)

data class ValidatePassword(val status: Boolean = false, val message: String? = null)

data class DeleteAccount(val status: Boolean = false, val message: String? = null)

/** The sign-in answer: the user, the server groups and what the account may use. */
data class LoginResponse(
    val status: Boolean = false,
    val message: String? = null,
    val user: UserResponse? = null,
    val servers: ArrayList<ServerGroup>? = null,
    val enabled_protocols: ArrayList<String>? = null,
    val recommended: Server? = null,
    val favourites: ArrayList<Server>? = null,
)
