/*
 * Draws a docked search bar bound to searchText, with a lazy country list under it fed by
 * searchListViewModelSplash.countriesListSettings. Typing updates searchText through
 * SettingsAddRowQueryChange, and each new value restarts the search effect. Submit and
 * active-state changes go to handlers built with the given coroutine scope. The list gets the
 * navigation controller and the shared sheet-open flag.
 */
package com.valtavo.fastestvpnservice.screens.bottomNavBarScreens

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Search
import androidx.compose.material3.Icon
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.SearchBarDefaults
import androidx.compose.material3.DockedSearchBar
import androidx.compose.material3.Text
import androidx.compose.material3.TextFieldDefaults
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.livedata.observeAsState
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.unit.dp
import androidx.navigation.NavHostController

import com.valtavo.fastestvpnservice.screens.searchListViewModelSplash

import kotlinx.coroutines.CoroutineScope

@Composable
fun SettingsAddRowSearchContent(searchText: MutableState<String>, isActive: Boolean?, scope: CoroutineScope, navHostController: NavHostController, isAnySpecificSheetOpen: MutableState<Boolean>){
    // Keyed on the query text, so each change cancels the running effect and starts a new one with
    // the latest searchText.
    LaunchedEffect(key1 = searchText.value) { SettingsAddRowSearchEffect(searchText) }

    // The bar's own content slot is empty, so results appear only in the LazyColumn below it.
    DockedSearchBar(
        query = searchText.value,
        onQueryChange = SettingsAddRowQueryChange(searchText),
        onSearch = SettingsAddRowSubmit(scope),
        active = isActive!!,
        onActiveChange = SettingsAddRowActiveChange(scope),
        modifier = Modifier
            .fillMaxWidth()
            .height(50.dp)
            .padding(horizontal = 10.dp)
            .background(Color.Transparent),
        placeholder = { Text(text = "Search") },
        leadingIcon = { Icon(imageVector = Icons.Filled.Search, contentDescription = null) },
        colors = SearchBarDefaults.colors(containerColor = MaterialTheme.colorScheme.onBackground, dividerColor = Color.Transparent, inputFieldColors = TextFieldDefaults.colors(focusedTextColor = MaterialTheme.colorScheme.primary, unfocusedTextColor = MaterialTheme.colorScheme.primary, unfocusedIndicatorColor = MaterialTheme.colorScheme.primary, focusedIndicatorColor = MaterialTheme.colorScheme.primary, disabledIndicatorColor = MaterialTheme.colorScheme.primary, cursorColor = MaterialTheme.colorScheme.primary)),
        content = {}
    )

    // observeAsState yields null until the LiveData holds a value, so SettingsAddRowList may
    // receive null on first composition.
    val searchCountriesList=searchListViewModelSplash.countriesListSettings.observeAsState()

    LazyColumn(modifier = Modifier.padding(top = 20.dp, bottom = 40.dp), content = SettingsAddRowList(searchCountriesList.value,navHostController,isAnySpecificSheetOpen))
}
