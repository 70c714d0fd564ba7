/*
 * Builds the TV main screen, with a navigation rail of four items beside an inner NavHost of five
 * screens. Top-level state flags let other screens ask the rail to take focus: setting a pressed
 * flag moves focus to that rail item, and the flag is then cleared. Other flags report which rail
 * item has focus or which screen was chosen. The rail's selected item follows the inner
 * controller's current route.
 */
package com.valtavo.fastestvpnservice.navigation

import androidx.activity.ComponentActivity
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.outlined.AccountCircle
import androidx.compose.material.icons.outlined.Home
import androidx.compose.material.icons.outlined.LocationOn
import androidx.compose.material.icons.outlined.Settings
import androidx.compose.material3.Icon
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.NavigationRail
import androidx.compose.material3.NavigationRailItem
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.compose.ui.focus.FocusRequester
import androidx.compose.ui.focus.focusRequester
import androidx.compose.ui.focus.onFocusChanged
import androidx.navigation.NavHostController
import androidx.navigation.compose.NavHost
import androidx.navigation.compose.composable
import androidx.navigation.compose.currentBackStackEntryAsState
import androidx.navigation.compose.rememberNavController
import com.valtavo.fastestvpnservice.sealedClass.ScreenTV
import com.valtavo.fastestvpnservice.screensTV.AccountTV
import com.valtavo.fastestvpnservice.screensTV.FavoriteServersTV
import com.valtavo.fastestvpnservice.screensTV.HomeTV
import com.valtavo.fastestvpnservice.screensTV.ServerListTV
import com.valtavo.fastestvpnservice.screensTV.SettingsTV

/** Set to move focus to a rail item: Home (first), Settings (second), Account (fourth). */
var isFirstItemPressed: MutableState<Boolean> = mutableStateOf(false)
var isSecondItemPressed: MutableState<Boolean> = mutableStateOf(false)
var isFourthItemPressed: MutableState<Boolean> = mutableStateOf(false)

/** Whether the Home or the Account rail item has focus. */
var isFirstItemFocused: MutableState<Boolean> = mutableStateOf(false)
var isFourthItemFocused: MutableState<Boolean> = mutableStateOf(false)

/** Set when Home or Account is chosen, so that the screen focuses its first control. */
var isHomeScreenPressed: MutableState<Boolean> = mutableStateOf(false)
var isAccountScreenPressed: MutableState<Boolean> = mutableStateOf(false)

/** The TV main screen: the rail (Home, Settings, Locations, Account) beside the inner NavHost. */
@Composable
fun MainScreenTV(settingsNavHostController: NavHostController, activity: ComponentActivity) {
    val navHostController = rememberNavController()
    // This is read as state, so the rail recomposes after each navigation and selected moves with
    // the route.
    val backStackEntry by navHostController.currentBackStackEntryAsState()
    // There are four requesters, one per rail item in items order. remember keeps the same
    // requester attached to each item across recompositions.
    val focusRequesters = remember { List(4) { FocusRequester() } }
    val items = listOf(
        Triple(ScreenTV.HomeTV, "Home", Icons.Outlined.Home),
        Triple(ScreenTV.SettingsTV, "Settings", Icons.Outlined.Settings),
        Triple(ScreenTV.ServerListTV, "Locations", Icons.Outlined.LocationOn),
        Triple(ScreenTV.AccountTV, "Account", Icons.Outlined.AccountCircle),
    )
    // Each flag is paired with the rail index it focuses: 0 Home, 1 Settings, 3 Account.
    // Locations, at index 2, has no flag.
    val pressed = listOf(isFirstItemPressed to 0, isSecondItemPressed to 1, isFourthItemPressed to 3)
    // The effect restarts whenever any flag changes, and flags are handled in list order. If Home
    // and Account are both set, Home is focused and its flag cleared first. That change restarts
    // the effect, which then handles Account.
    LaunchedEffect(isFirstItemPressed.value, isSecondItemPressed.value, isFourthItemPressed.value) {
        // If requestFocus throws, for instance before the item is attached, runCatching drops the
        // error and the flag is still cleared. The request is then not repeated until the flag is
        // set again.
        pressed.firstOrNull { it.first.value }?.let { (flag, index) ->
            runCatching { focusRequesters[index].requestFocus() }
            // Clearing the flag means that setting it to true again is a real change, which
            // restarts the effect.
            flag.value = false
        }
    }
    Row(modifier = Modifier.fillMaxSize()) {
        NavigationRail(containerColor = MaterialTheme.colorScheme.onBackground) {
            // onClick sets isHomeScreenPressed or isAccountScreenPressed even when that screen is
            // already shown. It navigates only when the route differs.
            items.forEachIndexed { index, (screen, label, icon) ->
                NavigationRailItem(
                    selected = backStackEntry?.destination?.route == screen.route,
                    onClick = {
                        if (screen == ScreenTV.HomeTV) isHomeScreenPressed.value = true
                        if (screen == ScreenTV.AccountTV) isAccountScreenPressed.value = true
                        if (backStackEntry?.destination?.route != screen.route) {
                            // Home stays the one entry under the others, so Back from Home leaves
                            navHostController.navigate(screen.route) {
                                // This pops every entry above Home before pushing. For example,
                                // Home, then Settings, then Locations leaves a stack of Home and
                                // Locations. Choosing Home from Settings pops back to the existing
                                // Home.
                                popUpTo(ScreenTV.HomeTV.route)
                                // Prevents a second copy of a destination when it is already on
                                // top of the stack.
                                launchSingleTop = true
                            }
                        }
                    },
                    icon = { Icon(icon, contentDescription = null) },
                    label = { Text(label) },
                    modifier = Modifier
                        .focusRequester(focusRequesters[index])
                        .onFocusChanged {
                            // Only the Home and Account items report focus. Settings and Locations
                            // change no shared state on focus.
                            if (index == 0) isFirstItemFocused.value = it.isFocused
                            if (index == 3) isFourthItemFocused.value = it.isFocused
                        }
                )
            }
        }
        // FavoriteServersTV has no rail item. It is reached when a screen holding
        // navHostController navigates to its route.
        NavHost(
            navController = navHostController,
            startDestination = ScreenTV.HomeTV.route,
            modifier = Modifier
                .fillMaxSize()
                .background(MaterialTheme.colorScheme.background)
        ) {
            // Home and Account also get settingsNavHostController, the outer controller whose
            // graph holds the sign-in screen and this main screen.
            composable(ScreenTV.HomeTV.route) { HomeTV(navHostController, settingsNavHostController, activity) }
            composable(ScreenTV.SettingsTV.route) { SettingsTV(navHostController, activity) }
            composable(ScreenTV.ServerListTV.route) { ServerListTV(navHostController) }
            composable(ScreenTV.AccountTV.route) { AccountTV(navHostController, settingsNavHostController) }
            composable(ScreenTV.FavoriteServersTV.route) { FavoriteServersTV(navHostController) }
        }
    }
}
