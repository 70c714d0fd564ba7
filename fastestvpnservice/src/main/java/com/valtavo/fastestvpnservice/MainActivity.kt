/*
 * Starts the TV app: it applies the stored theme to the shared isDarkTheme state, creates the two
 * server-list view models that other screens reach through top-level properties, and then shows a
 * NavHost that opens on the sign-in or the main screen. The view models are assigned before
 * setContent because those properties are lateinit, and reading them earlier throws. The companion
 * holds one flag that other code changes through setSelectedServersShown.
 */
package com.valtavo.fastestvpnservice

import android.content.res.Configuration
import android.os.Bundle
import androidx.activity.ComponentActivity
import androidx.activity.compose.setContent
import androidx.compose.runtime.remember
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.viewmodel.initializer
import androidx.lifecycle.viewmodel.viewModelFactory
import androidx.navigation.compose.NavHost
import androidx.navigation.compose.composable
import androidx.navigation.compose.rememberNavController
import com.valtavo.fastestvpnservice.beans.isDarkTheme
import com.valtavo.fastestvpnservice.beans.selectedtheme
import com.valtavo.fastestvpnservice.beans.themesList
import com.valtavo.fastestvpnservice.helpers.BasePreferenceHelper
import com.valtavo.fastestvpnservice.navigation.MainScreenTV
import com.valtavo.fastestvpnservice.screens.searchListViewModelSplash
import com.valtavo.fastestvpnservice.screens.serverListViewModelSplash
import com.valtavo.fastestvpnservice.screensTV.LoginTV
import com.valtavo.fastestvpnservice.sealedClass.ScreenTV
import com.valtavo.fastestvpnservice.ui.theme.AppTheme
import com.valtavo.fastestvpnservice.viewmodels.ServerListViewModel

/** The TV app's start: the saved theme, the server lists, then sign-in or the TV main screen. */
class MainActivity : ComponentActivity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val helper = BasePreferenceHelper(this)
        selectedtheme.value = helper.getTheme()
        // With the first themesList entry, which getTheme returns until a theme is saved, dark
        // follows the system night bits. For example, night mode on gives dark. Otherwise only the
        // third entry gives dark, and every other choice gives light.
        isDarkTheme.value = if (selectedtheme.value == themesList[0]) {
            resources.configuration.uiMode and Configuration.UI_MODE_NIGHT_MASK == Configuration.UI_MODE_NIGHT_YES
        } else {
            selectedtheme.value == themesList[2]
        }
        val factory = viewModelFactory { initializer { ServerListViewModel(applicationContext) } }
        // The same factory is used with two keys, so the activity's ViewModelStore keeps a
        // separate ServerListViewModel for "servers" and for "search". Each survives configuration
        // changes, and the two hold separate state.
        serverListViewModelSplash = ViewModelProvider(this, factory)["servers", ServerListViewModel::class.java]
        searchListViewModelSplash = ViewModelProvider(this, factory)["search", ServerListViewModel::class.java]
        setContent {
            AppTheme(isDarkTheme.value) {
                val settingsNavHostController = rememberNavController()
                // remember fixes the start route for this composition, so a later change to the
                // stored sign-in flag does not change the graph's startDestination.
                val start = remember { if (helper.getLoggedInState()) ScreenTV.MainTV.route else ScreenTV.LoginTV.route }
                NavHost(navController = settingsNavHostController, startDestination = start) {
                    composable(ScreenTV.LoginTV.route) { LoginTV(settingsNavHostController) }
                    composable(ScreenTV.MainTV.route) { MainScreenTV(settingsNavHostController, this@MainActivity) }
                }
            }
        }
    }

    companion object {
        /** Whether a server list has had a server chosen from it. */
        var isSelectedServersShown = false
            private set

        /**
         * Callers outside the class can change the flag only here, because the property's setter
         * is private.
         */
        fun setSelectedServersShown(shown: Boolean) {
            isSelectedServersShown = shown
        }
    }
}
