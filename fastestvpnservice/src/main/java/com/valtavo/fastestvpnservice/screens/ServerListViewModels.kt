package com.valtavo.fastestvpnservice.screens

import com.valtavo.fastestvpnservice.viewmodels.ServerListViewModel

/** The server list shared by the screens; MainActivity creates it at start. */
lateinit var serverListViewModelSplash: ServerListViewModel

/** The instance that the location searches post their results through. */
lateinit var searchListViewModelSplash: ServerListViewModel

fun isServerModelInitialized(): Boolean = ::serverListViewModelSplash.isInitialized
