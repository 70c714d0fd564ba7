/*
 * Lays out the TV settings list and the dialog sheets its rows open. Each row's tap sets one
 * Boolean state to true, and the matching if block below then composes a SettingsSheetTV dialog
 * for as long as that flag stays true. Sheet rows pair a radio button with a clickable row, and
 * each gets its own action object. Those action objects receive the state holders the choice
 * touches: the current selection, the sheet's open flag, the preference helper or the shared theme
 * state. Focus highlights are kept only for the theme and protocol sheets.
 */
package com.valtavo.fastestvpnservice.screensTV

import androidx.activity.ComponentActivity
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.focusable
import androidx.compose.foundation.gestures.detectTapGestures
import androidx.compose.foundation.isSystemInDarkTheme
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.AlertDialog
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.RadioButton
import androidx.compose.material3.Surface
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.focus.onFocusChanged
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.input.key.Key
import androidx.compose.ui.input.key.KeyEvent
import androidx.compose.ui.input.key.KeyEventType
import androidx.compose.ui.input.key.key
import androidx.compose.ui.input.key.onKeyEvent
import androidx.compose.ui.input.key.type
import androidx.compose.ui.input.pointer.pointerInput
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.colorResource
import androidx.compose.ui.unit.dp
import androidx.compose.ui.window.DialogProperties
import androidx.navigation.NavHostController
import com.valtavo.fastestvpnservice.R
import com.valtavo.fastestvpnservice.beans.languages
import com.valtavo.fastestvpnservice.beans.selectedtheme
import com.valtavo.fastestvpnservice.beans.themesList
import com.valtavo.fastestvpnservice.constants.protocols
import com.valtavo.fastestvpnservice.constants.smartConnect
import com.valtavo.fastestvpnservice.helpers.BasePreferenceHelper
import com.valtavo.fastestvpnservice.screens.bottomNavBarScreens.AnySpecificCloseAction
import com.valtavo.fastestvpnservice.screens.bottomNavBarScreens.DarkLightThemeOpenAction
import com.valtavo.fastestvpnservice.screens.bottomNavBarScreens.ProtocolSelectAltAction
import com.valtavo.fastestvpnservice.screens.bottomNavBarScreens.ProtocolSheetOpenAction
import com.valtavo.fastestvpnservice.screens.bottomNavBarScreens.SelectLanguageApplyAction
import com.valtavo.fastestvpnservice.screens.bottomNavBarScreens.SelectLanguageCloseAction
import com.valtavo.fastestvpnservice.screens.bottomNavBarScreens.SelectLanguageOpenOnTap
import com.valtavo.fastestvpnservice.screens.bottomNavBarScreens.SettingsAddRowSearchContent
import com.valtavo.fastestvpnservice.screens.bottomNavBarScreens.SettingsLaunchDialogContent
import com.valtavo.fastestvpnservice.screens.bottomNavBarScreens.SettingsLaunchDismissAction
import com.valtavo.fastestvpnservice.screens.bottomNavBarScreens.SmartOpenAction
import com.valtavo.fastestvpnservice.screens.bottomNavBarScreens.SmartSelectAction
import com.valtavo.fastestvpnservice.screens.bottomNavBarScreens.SmartSelectAltAction
import com.valtavo.fastestvpnservice.screens.serverListViewModelSplash

/** The TV settings: theme, language, Smart Connect, protocol and launch on start. */
@Composable
fun SettingsTV(navHostController: NavHostController, activity: ComponentActivity) {
    val context = LocalContext.current
    // Rebuilt on each recomposition. smartList and protocol.title seed remembered state once. The
    // Protocol row's value, however, reads protocol.full_name from the helper on every
    // composition.
    val basePreferenceHelper = BasePreferenceHelper(context)
    val scope = rememberCoroutineScope()
    // The holder is remembered, but its value is overwritten with isSystemInDarkTheme() on every
    // composition. The holder itself is what the theme actions receive.
    val systemTheme = remember { mutableStateOf(false) }
    systemTheme.value = isSystemInDarkTheme()
    // There is one open flag per sheet. Each if block below shows its dialog while its flag is
    // true; the sheet's dismiss and row actions receive the flag.
    val isThemeSheetOpen = remember { mutableStateOf(false) }
    val isLanguageSheetOpen = remember { mutableStateOf(false) }
    val isSmartSheetOpen = remember { mutableStateOf(false) }
    val isAnySpecificSheetOpen = remember { mutableStateOf(false) }
    val isProtocolSheetOpen = remember { mutableStateOf(false) }
    val isLaunched = remember { mutableStateOf(false) }
    // Theme focus tracking. A theme row is highlighted only when isAnyItemFocused is true and
    // focusedTheme equals that row's theme name. So a name left in focusedTheme shows no highlight
    // once the flag is false.
    val focusedTheme = remember { mutableStateOf("") }
    val isAnyItemFocused = remember { mutableStateOf(false) }
    // Preferences are read only on first composition. After that, these change only through the
    // actions that receive them.
    val selectedSmartConnect = remember { mutableStateOf(basePreferenceHelper.smartList) }
    val selectedProtocol = remember { mutableStateOf(basePreferenceHelper.protocol.title) }
    // The same two-part focus test as for themes, matched on protocol.title.
    val focusedProtocol = remember { mutableStateOf("") }
    val isFocusedAnyItem = remember { mutableStateOf(false) }
    // Search text for the specific-server sheet. It lives in SettingsTV, so it keeps its value
    // when that dialog closes and reopens.
    val searchText = remember { mutableStateOf("") }

    Column(
        modifier = Modifier
            .fillMaxSize()
            .background(MaterialTheme.colorScheme.background)
            .padding(start = 16.dp, top = 10.dp, end = 24.dp),
        verticalArrangement = Arrangement.spacedBy(5.dp)
    ) {
        Text("Settings", color = MaterialTheme.colorScheme.primary, style = MaterialTheme.typography.headlineLarge)
        Spacer(Modifier.height(17.dp))
        // Theme shows the shared selectedtheme. Language shows the display name of the first
        // locale in the current configuration. Smart Connect shows the remembered selection.
        SettingsRowTV("Theme", selectedtheme.value, DarkLightThemeOpenAction(isThemeSheetOpen))
        SettingsRowTV("Language", context.resources.configuration.locales[0].displayLanguage, SelectLanguageOpenOnTap(isLanguageSheetOpen))
        SettingsRowTV("Smart Connect", selectedSmartConnect.value, SmartOpenAction(isSmartSheetOpen))
        SettingsRowTV("Protocol", basePreferenceHelper.protocol.full_name, ProtocolSheetOpenAction(isProtocolSheetOpen))
        // This row has no value text. Its tap ignores the Offset and only opens the launch dialog.
        SettingsRowTV("Launch on Start", "") { isLaunched.value = true }
    }

    if (isThemeSheetOpen.value) {
        SettingsSheetTV("Theme", { isThemeSheetOpen.value = false }) {
            // Rows are compared with the shared selectedtheme, so the radio marks the theme that
            // is current app-wide. Row and radio get different action objects built from the same
            // arguments.
            themesList.forEach { theme ->
                SheetRowTV(
                    theme,
                    focused = isAnyItemFocused.value && focusedTheme.value == theme,
                    selected = selectedtheme.value == theme,
                    onRowClick = ThemeSelectionAction(selectedtheme, theme, basePreferenceHelper, systemTheme, isThemeSheetOpen),
                    onRadioClick = ThemeSelectionSheetAction(selectedtheme, theme, basePreferenceHelper, systemTheme, isThemeSheetOpen),
                    modifier = Modifier
                        .onFocusChanged(DarkLightThemeFocusHandler(theme, focusedTheme, isAnyItemFocused))
                        .onKeyEvent(DarkLightThemeKeyHandler())
                )
            }
        }
    }
    // A language's radio is selected when the current locale's language code equals language.code.
    // Row and radio clicks both use SelectLanguageApplyAction.
    if (isLanguageSheetOpen.value) {
        SettingsSheetTV("Language", SelectLanguageCloseAction(isLanguageSheetOpen)) {
            languages.forEach { language ->
                SheetRowTV(
                    language.name,
                    focused = false,
                    selected = context.resources.configuration.locales[0].language == language.code,
                    onRowClick = SelectLanguageApplyAction(language, context, isLanguageSheetOpen),
                    onRadioClick = SelectLanguageApplyAction(language, context, isLanguageSheetOpen)
                )
            }
        }
    }
    // Smart Connect rows never show the focus highlight. Both of their actions also receive the
    // specific-server sheet's flag besides this sheet's own flag.
    if (isSmartSheetOpen.value) {
        SettingsSheetTV("Smart Connect", { isSmartSheetOpen.value = false }) {
            smartConnect.forEach { smart ->
                SheetRowTV(
                    smart,
                    focused = false,
                    selected = selectedSmartConnect.value == smart,
                    onRowClick = SmartSelectAction(smart, basePreferenceHelper, selectedSmartConnect, isSmartSheetOpen, isAnySpecificSheetOpen),
                    onRadioClick = SmartSelectAltAction(smart, basePreferenceHelper, selectedSmartConnect, isSmartSheetOpen, isAnySpecificSheetOpen)
                )
            }
        }
    }
    if (isAnySpecificSheetOpen.value) {
        // The title is the third entry of smartConnect, so that list must hold at least three
        // items. The Close button uses ColumnScope alignment, which SettingsSheetTV gives its
        // content.
        SettingsSheetTV(smartConnect[2], AnySpecificCloseAction(isAnySpecificSheetOpen)) {
            TextButton(onClick = AnySheetCloseAction(isAnySpecificSheetOpen), modifier = Modifier.align(Alignment.End)) {
                Text("Close", color = MaterialTheme.colorScheme.primary)
            }
            // The search content receives the search text, the scope, the NavController and this
            // sheet's open flag.
            SettingsAddRowSearchContent(searchText, true, scope, navHostController, isAnySpecificSheetOpen)
        }
    }
    if (isProtocolSheetOpen.value) {
        SettingsSheetTV("Protocol", { isProtocolSheetOpen.value = false }) {
            // Rows are labelled by full_name but selected and focused by title. Row clicks receive
            // the NavController, while radio clicks receive serverListViewModelSplash instead.
            protocols.forEach { protocol ->
                SheetRowTV(
                    protocol.full_name,
                    focused = isFocusedAnyItem.value && focusedProtocol.value == protocol.title,
                    selected = selectedProtocol.value == protocol.title,
                    onRowClick = ProtocolSelectionAction(protocol.title, context, navHostController, selectedProtocol, isProtocolSheetOpen),
                    onRadioClick = ProtocolSelectAltAction(protocol.title, context, serverListViewModelSplash, selectedProtocol, isProtocolSheetOpen),
                    modifier = Modifier.onFocusChanged(ProtocolFocusHandler(protocol.title, focusedProtocol, isFocusedAnyItem))
                )
            }
        }
    }
    if (isLaunched.value) {
        // A null title makes SettingsSheetTV skip the heading. White replaces the default
        // onBackground surface colour.
        SettingsSheetTV(null, SettingsLaunchDismissAction(isLaunched), colorResource(R.color.white)) {
            SettingsLaunchDialogContent(isLaunched, context, activity)
        }
    }
}

/** A settings row: its title and current value; a tap or the remote's select opens its sheet. */
@Composable
private fun SettingsRowTV(title: String, value: String, onTap: (Offset) -> Unit) {
    // Set by onFocusChanged below and read by the background, which is earlier in the same
    // modifier chain.
    val isFocused = remember { mutableStateOf(false) }
    Row(
        modifier = Modifier
            .fillMaxWidth()
            .height(61.dp)
            .background(
                if (isFocused.value) MaterialTheme.colorScheme.inverseOnSurface else MaterialTheme.colorScheme.onBackground,
                RoundedCornerShape(4.dp)
            )
            .pointerInput(Unit) { detectTapGestures(onTap = onTap) }
            .onKeyEvent { event: KeyEvent ->
                val select = event.key == Key.DirectionCenter || event.key == Key.Enter
                // Only KeyUp runs the tap, passing Offset.Zero since there is no touch point.
                // Returning select for both KeyDown and KeyUp consumes the whole centre or Enter
                // press so it travels no further. For example, pressing Enter gives KeyDown
                // (consumed, no action) and then KeyUp (consumed, onTap runs once).
                if (select && event.type == KeyEventType.KeyUp) onTap(Offset.Zero)
                select
            }
            .onFocusChanged { isFocused.value = it.isFocused }
            .focusable()
            .padding(horizontal = 20.dp),
        verticalAlignment = Alignment.CenterVertically
    ) {
        // weight(1f) gives the title the remaining width, which pushes the value to the row's end.
        Text(title, modifier = Modifier.weight(1f), color = MaterialTheme.colorScheme.primary, style = MaterialTheme.typography.titleSmall)
        Text(value, color = MaterialTheme.colorScheme.surfaceContainerLow, style = MaterialTheme.typography.bodySmall)
    }
}

/** A sheet row: the row's click and its radio button's click are separate pieces. */
@Composable
private fun SheetRowTV(
    text: String,
    focused: Boolean,
    selected: Boolean,
    onRowClick: () -> Unit,
    onRadioClick: () -> Unit,
    modifier: Modifier = Modifier,
) {
    // The caller's modifier comes first, so its focus and key handlers wrap the focus target that
    // clickable adds below.
    Row(
        modifier = modifier
            .fillMaxWidth()
            .background(if (focused) MaterialTheme.colorScheme.inverseOnSurface else Color.Transparent, RoundedCornerShape(4.dp))
            .clickable(onClick = onRowClick)
            .padding(horizontal = 8.dp),
        verticalAlignment = Alignment.CenterVertically
    ) {
        // The radio button has its own onClick, so tapping it runs onRadioClick and not
        // onRowClick.
        RadioButton(selected = selected, onClick = onRadioClick)
        Text(text, color = MaterialTheme.colorScheme.primary, style = MaterialTheme.typography.bodyMedium)
    }
}

/** A settings sheet, shown as a dialog over the middle of the screen. */
@Composable
private fun SettingsSheetTV(
    title: String?,
    onDismiss: () -> Unit,
    color: Color = MaterialTheme.colorScheme.onBackground,
    content: @Composable ColumnScope.() -> Unit,
) {
    // usePlatformDefaultWidth = false lets the 60% fillMaxWidth apply instead of the platform's
    // dialog width. onDismissRequest fires on Back or on a tap outside the dialog.
    AlertDialog(
        onDismissRequest = onDismiss,
        modifier = Modifier.fillMaxWidth(0.6f),
        properties = DialogProperties(usePlatformDefaultWidth = false)
    ) {
        Surface(shape = RoundedCornerShape(18.dp), color = color) {
            Column(modifier = Modifier.padding(16.dp)) {
                // A null title draws no heading. content then runs in this Column's scope, which
                // is what lets sheet content use ColumnScope alignment.
                title?.let {
                    Text(it, color = MaterialTheme.colorScheme.primary, style = MaterialTheme.typography.titleMedium)
                }
                content()
            }
        }
    }
}
