/*
 * Shows servers as focusable cards for the TV screens, and lists the account's favourites as a
 * horizontal row of those cards. A card changes its background and border while focused. A click
 * only sets a flag; the next composition hands the server to onServerTV.onServerSelected, together
 * with Home's view model and a callback that pops back to Home. FavoriteServersTV reads the
 * favourites from BasePreferenceHelper and composes one ServerItemContent for each.
 * favoriteServersClick is the navigation call that opens that screen.
 */
package com.valtavo.fastestvpnservice.screensTV

import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.lazy.LazyRow
import androidx.compose.foundation.lazy.items
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.focus.onFocusChanged
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import androidx.lifecycle.viewmodel.compose.viewModel
import androidx.navigation.NavHostController
import com.valtavo.fastestvpnservice.beans.Server
import com.valtavo.fastestvpnservice.helpers.BasePreferenceHelper
import com.valtavo.fastestvpnservice.sealedClass.ScreenTV
import com.valtavo.fastestvpnservice.utils.Utils
import com.valtavo.fastestvpnservice.viewmodels.HomeViewModel
import kotlinx.coroutines.launch

/**
 * A focusable server card (flag and name). Choosing it goes through onServerTV.onServerSelected,
 * which connects or asks to switch, then returns to Home, where the switch dialog shows.
 */
@Composable
fun ServerItemContent(server: Server, navHostController: NavHostController) {
    val context = LocalContext.current
    val scope = rememberCoroutineScope()
    // Home's own view model, so that the home screen follows the connection started here
    val homeViewModel: HomeViewModel =
        viewModel(navHostController.getBackStackEntry(ScreenTV.HomeTV.route)) { HomeViewModel(context, scope) }
    // Per-card state held by remember. In a LazyRow it resets when the item leaves composition.
    var isFocused by remember { mutableStateOf(false) }
    var isSelected by remember { mutableStateOf(false) }
    // onServerSelected is composable, so the click only marks the card and the call runs once here.
    if (isSelected) {
        // The flag is cleared before the call, so the recomposition caused by this write does not
        // call onServerSelected a second time.
        isSelected = false
        // connect is always true here. The callback pops back to Home while keeping Home on the
        // stack (inclusive false), and it is launched in the remembered scope.
        onServerTV.onServerSelected(
            context, homeViewModel,
            onClick = { scope.launch { navHostController.popBackStack(ScreenTV.HomeTV.route, false) } },
            connect = true, server
        )
    }
    // Modifier order sets the layout. The first padding puts a 12dp gap after the card, outside
    // its 150 by 96dp size, background and border. The last padding insets the flag and the name
    // inside them.
    Column(
        modifier = Modifier
            .padding(end = 12.dp)
            .size(width = 150.dp, height = 96.dp)
            .background(
                if (isFocused) MaterialTheme.colorScheme.inverseOnSurface else MaterialTheme.colorScheme.onBackground,
                RoundedCornerShape(12.dp)
            )
            .border(2.dp, if (isFocused) MaterialTheme.colorScheme.primary else Color.Transparent, RoundedCornerShape(12.dp))
            .onFocusChanged { isFocused = it.isFocused }
            .clickable { isSelected = true }
            .padding(10.dp),
        verticalArrangement = Arrangement.Center,
        horizontalAlignment = Alignment.CenterHorizontally
    ) {
        // When no flag drawable matches the server, ServerFlag draws nothing and only the name is
        // shown.
        ServerFlag(server, Modifier.size(30.dp))
        // A null server_name shows as empty text. Longer names wrap to at most two lines and are
        // centred.
        Text(
            text = server.server_name.orEmpty(),
            modifier = Modifier.padding(top = 8.dp),
            color = MaterialTheme.colorScheme.primary,
            maxLines = 2,
            textAlign = TextAlign.Center,
            style = MaterialTheme.typography.labelMedium
        )
    }
}

/** The flag of the server's country, when there is one. */
@Composable
fun ServerFlag(server: Server, modifier: Modifier) {
    // A result of 0 is taken to mean there is no flag, and the Image is skipped.
    val drawable = Utils.getDrawable(LocalContext.current, server.iso)
    if (drawable != 0) {
        // The caller's modifier keeps its size and gets a circular clip. The country name is used
        // as the content description.
        Image(painter = painterResource(drawable), contentDescription = server.country, modifier = modifier.clip(CircleShape))
    }
}

/**
 * Pushes the favourites route with no popUpTo, so Back returns to the screen that called it.
 */
fun favoriteServersClick(navHostController: NavHostController) {
    navHostController.navigate(ScreenTV.FavoriteServersTV.route)
}

/** The favourite servers of the signed-in account, from its sign-in answer. */
@Composable
fun FavoriteServersTV(navHostController: NavHostController) {
    // Read straight from preferences on each composition, with no state holder. The list shown
    // changes only when this screen recomposes.
    val favourites = BasePreferenceHelper(LocalContext.current).favourites
    Box(
        modifier = Modifier
            .fillMaxSize()
            .background(MaterialTheme.colorScheme.background)
    ) {
        HeaderRowSL(navHostController = navHostController, title = "Favorite Servers")
        // The empty message and the LazyRow use the same padding, so with no favourites the
        // message sits where the first card would be. The row is still composed, but with no
        // items.
        if (favourites.isEmpty()) {
            Text(
                text = "No favorite servers yet",
                modifier = Modifier.padding(start = 24.dp, top = 70.dp),
                color = MaterialTheme.colorScheme.primary,
                style = MaterialTheme.typography.labelLarge
            )
        }
        LazyRow(modifier = Modifier.padding(start = 24.dp, top = 70.dp, end = 24.dp)) {
            // Each favourite is a ServerItemContent, so choosing one needs HomeTV on the back
            // stack for that card's view model lookup.
            items(favourites) { server ->
                ServerItemContent(server = server, navHostController = navHostController)
            }
        }
    }
}
