package com.valtavo.fastestvpnservice.beans

import androidx.compose.runtime.mutableStateOf

/**
 * Application-wide Dark and Light Theme
 */
val themesList = listOf("System Default", "Light Mode", "Dark Mode")
val languages = listOf(Language("English", "en"), Language("French", "fr"), Language("German", "de"), Language("Turkish", "tr"))
/**
 * True for Dark Theme and False for Light Theme
 */
var isDarkTheme = mutableStateOf(false)
/**
 * Starts at themesList[0], "System Default", so reordering themesList changes the initial
 * selection.
 */
var selectedtheme = mutableStateOf(themesList[0])
val filterList = listOf("Popularity", "Alphabetically")
var toChangeServer = mutableStateOf(false)
