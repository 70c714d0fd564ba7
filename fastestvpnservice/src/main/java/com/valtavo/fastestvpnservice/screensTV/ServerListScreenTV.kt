/*
 * Draws the TV screen for choosing a server location: a title at the top left, a centered search
 * field, and below them either category rows or search results. While the field is empty, up to
 * five horizontally scrolling rows are shown. Each row appears only when its flag's value is true,
 * is filled from its own list, and draws every entry with ServerItemContent using the same
 * navigation controller. Once text is typed, a keyed effect waits, then calls
 * searchListViewModelSplash.getCountries and shows its countriesList LiveData as one row. The
 * query lives only in this composable's remembered state, so clearing the field brings the
 * category rows back.
 */
package com.valtavo.fastestvpnservice.screensTV

import android.util.Log
import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.focusable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.BoxScope
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxHeight
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyRow
import androidx.compose.foundation.lazy.itemsIndexed
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.text.KeyboardActions
import androidx.compose.foundation.text.KeyboardOptions
import androidx.compose.foundation.verticalScroll
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Search
import androidx.compose.material3.Icon
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Surface
import androidx.compose.material3.Text
import androidx.compose.material3.TextField
import androidx.compose.material3.TextFieldDefaults
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.livedata.observeAsState
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.platform.LocalSoftwareKeyboardController
import androidx.compose.ui.res.colorResource
import androidx.compose.ui.text.input.ImeAction
import androidx.compose.ui.text.input.KeyboardType
import androidx.compose.ui.unit.dp
import androidx.navigation.NavHostController
import com.valtavo.fastestvpnservice.R
import com.valtavo.fastestvpnservice.screens.searchListViewModelSplash
import com.valtavo.fastestvpnservice.ui.theme.customTypography
import kotlinx.coroutines.delay

/**
 * Builds the screen inside one Box whose children are stacked by align and top padding rather than
 * by a Column, so the header, the field and the content overlap unless their offsets keep them
 * apart.
 */
@Composable
fun ServerListTV(navHostController: NavHostController) {
    val context = LocalContext.current
    // Keeps the query across recompositions; only the exact empty string selects the category view
    // below, and any other value, even a single space, selects the search view.
    var searchtext by remember { mutableStateOf("") }


    // This can be null when no software keyboard controller is available, which is why the field's
    // Done action calls hide through a safe call.
    val keyboardController = LocalSoftwareKeyboardController.current
    // At zero this gives the Box no bottom inset; the value is converted to dp in the padding
    // below.
    val paddingNavBar = 0
    Box(
        modifier = Modifier
            .fillMaxSize()
            .background(MaterialTheme.colorScheme.background)
            .padding(bottom = paddingNavBar.dp), contentAlignment = Alignment.TopStart
    ) {
        // Placed at the Box's top-start corner through the BoxScope receiver; with 16 dp top
        // padding and 32 dp height it ends near 48 dp, above the field, which starts at 60 dp.
        HeaderRowSL(
            navHostController = navHostController,
            title = "Locations"
        )
        // Every edit replaces searchtext, which recomposes the screen and re-evaluates the branch
        // below. The field is centered, half the screen wide and 50 dp tall from a 60 dp top
        // offset, so it ends at 110 dp; the content columns start at 130 dp, leaving a 20 dp gap.
        // The border and the container share a 24 dp corner radius, and the indicator lines are
        // transparent, so only the rounded outline shows.
        TextField(
            value = searchtext,
            onValueChange = { newValue ->
                searchtext = newValue
            },
            textStyle = MaterialTheme.typography.customTypography.bodyMedium.copy(color = MaterialTheme.colorScheme.primary),
            modifier = Modifier
                .padding(top = 60.dp, end = 0.dp)
                .padding(horizontal = 0.dp)
                .fillMaxWidth(0.5f)
                .align(Alignment.TopCenter)
                .height(50.dp)
                .border(
                    width = 1.dp,
                    color = MaterialTheme.colorScheme.onBackground,
                    shape = RoundedCornerShape(24.dp)
                )
                .background(colorResource(id = R.color.transparent)),
            placeholder = {
                Text(
                    text = "Search Location",
                    color = MaterialTheme.colorScheme.primary,
                )
            },
            leadingIcon = {
                Icon(Icons.Filled.Search, contentDescription = null)
            },
            readOnly = false,
            maxLines = 1,
            shape = RoundedCornerShape(24.dp),
            colors = TextFieldDefaults.colors(
                focusedTextColor = MaterialTheme.colorScheme.primary,
                unfocusedTextColor = MaterialTheme.colorScheme.primary,
                focusedContainerColor = MaterialTheme.colorScheme.onBackground,
                unfocusedContainerColor = MaterialTheme.colorScheme.onBackground,
                disabledTextColor = MaterialTheme.colorScheme.primary,
                cursorColor = MaterialTheme.colorScheme.primary,
                focusedIndicatorColor = colorResource(id = R.color.transparent),
                unfocusedIndicatorColor = colorResource(id = R.color.transparent),
                disabledIndicatorColor = colorResource(id = R.color.transparent),
                focusedLabelColor = MaterialTheme.colorScheme.primary
            ),
            keyboardOptions = KeyboardOptions(
                keyboardType = KeyboardType.Email,
                imeAction = ImeAction.Done,
            ),
            keyboardActions = KeyboardActions(
                onDone = {
                    keyboardController?.hide()
                },
            ),
        )
        // This compares with the empty string exactly, so whitespace-only text counts as a search
        // and hides the category rows.
        if (searchtext == "") {
            // The column scrolls vertically as a whole while each LazyRow inside it scrolls
            // horizontally; the 130 dp top padding clears the search field.
            Column(
                modifier = Modifier
                    .fillMaxSize()
                    .padding(start = 24.dp, top = 130.dp, end = 24.dp, bottom = 24.dp)
                    .verticalScroll(rememberScrollState())
                    .background(Color.Transparent),
                verticalArrangement = Arrangement.Top,
                horizontalAlignment = Alignment.Start,
            ) {
                // Each section is shown only while its flag's value is true; with all five flags
                // false, this column stays empty.
                if (isLocationsEnabled.value) {
                    // Unlike the other section titles, this one is focusable, which gives D-pad
                    // navigation a stop above the first row.
                    Text(
                        modifier = Modifier
                            .padding(start = 0.dp, top = 0.dp)
                            .focusable(),
                        text = "Top Locations",
                        color = MaterialTheme.colorScheme.primary,
                        style = MaterialTheme.typography.labelLarge
                    )
                    // itemsIndexed ignores the index; each entry of locations becomes one
                    // ServerItemContent card, and the row scrolls sideways when the cards overflow
                    // its width.
                    LazyRow(
                        modifier = Modifier
                            .padding(start = 0.dp, top = 10.dp, end = 0.dp)
                            .background(Color.Transparent)
                    ) {
                        itemsIndexed(items = locations) { _, server ->
                            ServerItemContent(
                                server = server,
                                navHostController = navHostController
                            )
                        }
                    }
                }
                // Later titles use 25 dp top padding to separate them from the row above; the
                // first title has none because it sits directly under the column's own padding.
                if (isDedicatedIpEnabled.value) {
                    Text(
                        modifier = Modifier.padding(start = 0.dp, top = 25.dp),
                        text = "Dedicated IP",
                        color = MaterialTheme.colorScheme.primary,
                        style = MaterialTheme.typography.labelLarge
                    )
                    LazyRow(
                        modifier = Modifier
                            .padding(start = 0.dp, top = 10.dp, end = 0.dp)
                            .background(Color.Transparent)
                    ) {
                        itemsIndexed(items = dedicatedIP) { _, server ->
                            ServerItemContent(
                                server = server,
                                navHostController = navHostController
                            )
                        }
                    }
                }
                // Sections always appear in the same order: top locations, dedicated IP,
                // streaming, D-VPN, P2P. A hidden section leaves no gap, because its title and its
                // padding are skipped with it.
                if (isStreamingEnabled.value) {
                    Text(
                        modifier = Modifier.padding(start = 0.dp, top = 25.dp),
                        text = "Streaming",
                        color = MaterialTheme.colorScheme.primary,
                        style = MaterialTheme.typography.labelLarge
                    )
                    LazyRow(
                        modifier = Modifier
                            .padding(start = 0.dp, top = 10.dp, end = 0.dp)
                            .background(Color.Transparent)
                    ) {
                        itemsIndexed(items = streaming) { _, server ->
                            ServerItemContent(
                                server = server,
                                navHostController = navHostController
                            )
                        }
                    }
                }
                if (isDvpnEnabled.value) {
                    Text(
                        modifier = Modifier.padding(start = 0.dp, top = 25.dp),
                        text = "D-VPN",
                        color = MaterialTheme.colorScheme.primary,
                        style = MaterialTheme.typography.labelLarge
                    )
                    LazyRow(
                        modifier = Modifier
                            .padding(start = 0.dp, top = 10.dp, end = 0.dp)
                            .background(Color.Transparent)
                    ) {
                        itemsIndexed(items = dvpn) { _, server ->
                            ServerItemContent(
                                server = server,
                                navHostController = navHostController
                            )
                        }
                    }
                }
                // The padding is applied before verticalScroll, so the 24 dp bottom inset shrinks
                // the scrolling viewport rather than adding space after this last row.
                if (isP2pEnabled.value) {
                    Text(
                        modifier = Modifier.padding(start = 0.dp, top = 25.dp),
                        text = "P2P",
                        color = MaterialTheme.colorScheme.primary,
                        style = MaterialTheme.typography.labelLarge
                    )
                    LazyRow(
                        modifier = Modifier
                            .padding(start = 0.dp, top = 10.dp, end = 0.dp)
                            .background(Color.Transparent)
                    ) {
                        itemsIndexed(items = p2p) { _, server ->
                            ServerItemContent(
                                server = server,
                                navHostController = navHostController
                            )
                        }
                    }
                }
            }
        } else {
            // The effect is keyed on searchtext: each change cancels the running effect and starts
            // a new one, so a keystroke that arrives during the wait drops the pending query. In
            // this branch searchtext is never empty, so the wait is always 300 ms; typing "ab"
            // quickly runs getCountries once, with "ab" and true.
            LaunchedEffect(key1 = searchtext) {
                Log.d("test_search_logic", "LaunchedEffect $searchtext")
                // Debounce typing before querying the server list
                delay(if (searchtext.isEmpty()) 0 else 300)
                searchListViewModelSplash.getCountries(searchtext, true)
            }
            // observeAsState starts from the LiveData's current value. The list can therefore be
            // null, in which case nothing is drawn under the field, or it can still hold an
            // earlier result until a new value is posted.
            val searchList by searchListViewModelSplash.countriesList.observeAsState()
            // Logs each result's server_name and ping on every recomposition that sees a non-null
            // list.
            if(searchList != null) {
                for (x in searchList!!) {
                    Log.d("test_search", "SLS_ " + x.server_name + " " + x.ping)
                }
            }
            // Results are laid out as a single horizontal row inside the same padded column as the
            // category view, so they line up with the rows shown when the field is empty.
            searchList?.let { mlist ->
                Column(
                    modifier = Modifier
                        .fillMaxSize()
                        .padding(start = 24.dp, top = 130.dp, end = 24.dp, bottom = 24.dp)
                        .verticalScroll(rememberScrollState())
                        .background(Color.Transparent),
                    verticalArrangement = Arrangement.Top,
                    horizontalAlignment = Alignment.Start,
                ) {
                    LazyRow(
                        modifier = Modifier
                            .padding(start = 0.dp, top = 10.dp, end = 0.dp)
                            .background(Color.Transparent)
                    ) {
                        // Each result uses the same ServerItemContent card as the category rows
                        // and receives the same navigation controller.
                        itemsIndexed(items = mlist) { _, server ->
                            ServerItemContent(
                                server = server,
                                navHostController = navHostController
                            )
                        }
                    }
                }
            }
        }
    }
}

/**
 * The function is declared on BoxScope so it can call align, which means it must be called from
 * inside a Box, as ServerListTV does. The title sits at the top left, with 14 dp start and 16 dp
 * top offsets, in a 32 dp tall transparent surface.
 */
@Composable
fun BoxScope.HeaderRowSL(
    navHostController: NavHostController,
    title: String
) {

    // The second padding comes after height, so its 5 dp is taken from inside the 32 dp, leaving
    // the text an area 22 dp tall.
    Surface(
        modifier = Modifier
            .padding(start = 14.dp, top = 16.dp)
            .height(32.dp)
            .align(Alignment.TopStart)
            .padding(5.dp),
        color = colorResource(id = R.color.transparent)
    ) {
        // The text fills that inner height, so it spans the full 22 dp left after the surface's
        // inner padding.
        Text(
            modifier = Modifier.fillMaxHeight(),
            text = title,
            color = MaterialTheme.colorScheme.primary,
            style = MaterialTheme.typography.bodyMedium
        )
    }
}
