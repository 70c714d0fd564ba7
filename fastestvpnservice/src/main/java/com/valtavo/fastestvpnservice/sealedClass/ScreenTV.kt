package com.valtavo.fastestvpnservice.sealedClass

/** The TV app's routes: the outer ones (sign-in, main) and those of the rail's inner NavHost. */
sealed class ScreenTV(val route: String) {
    data object LoginTV : ScreenTV("login_tv")
    data object MainTV : ScreenTV("main_tv")
    data object HomeTV : ScreenTV("home_tv")
    data object SettingsTV : ScreenTV("settings_tv")
    data object ServerListTV : ScreenTV("server_list_tv")
    data object AccountTV : ScreenTV("account_tv")
    data object FavoriteServersTV : ScreenTV("favorite_servers_tv")
}
