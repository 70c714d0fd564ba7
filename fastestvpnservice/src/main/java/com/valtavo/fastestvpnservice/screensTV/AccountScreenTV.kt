/*
 * Renders the TV account screen: a scrollable column with a heading and two focusable action rows,
 * a confirmation dialog for logout or account deletion, a spinner while a logout request runs, and
 * handlers for the logout and delete results published by AccountViewModel. A row click only flips
 * a local dialog flag. The dialog's Confirm button passes those flags, both view models and the
 * context to logoutConfirm, and the outcome comes back through LiveData that AccountTV observes
 * during composition. Focus handoff between this screen and the surrounding navigation goes
 * through shared flags from the navigation package, which the screen both reads and sets. On a
 * successful result, stored preferences are cleared, the settings back stack entry is popped and
 * the TV login route is opened.
 */
package com.valtavo.fastestvpnservice.screensTV

import android.app.Activity
import android.util.Log
import android.widget.Toast
import android.content.Intent
import androidx.activity.compose.BackHandler
import androidx.compose.foundation.ExperimentalFoundationApi
import androidx.compose.foundation.background
import androidx.compose.foundation.BorderStroke
import androidx.compose.foundation.clickable
import androidx.compose.foundation.focusable
import androidx.compose.foundation.Image
import androidx.compose.foundation.LocalOverscrollConfiguration
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.verticalScroll
import androidx.compose.foundation.gestures.detectTapGestures
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.BoxScope
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.AlertDialog
import androidx.compose.material3.Button
import androidx.compose.material3.ButtonDefaults
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Surface
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.CompositionLocalProvider
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableFloatStateOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.alpha
import androidx.compose.ui.draw.clip
import androidx.compose.ui.focus.FocusRequester
import androidx.compose.ui.focus.focusRequester
import androidx.compose.ui.focus.onFocusChanged
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.ColorFilter
import androidx.compose.ui.graphics.painter.Painter
import androidx.compose.ui.graphics.toArgb
import androidx.compose.ui.input.key.Key
import androidx.compose.ui.input.key.KeyEventType
import androidx.compose.ui.input.key.key
import androidx.compose.ui.input.key.onKeyEvent
import androidx.compose.ui.input.key.type
import androidx.compose.ui.input.pointer.pointerInput
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.platform.LocalView
import androidx.compose.ui.res.colorResource
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.unit.TextUnit
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.compose.ui.window.DialogProperties
import androidx.compose.runtime.livedata.observeAsState
import androidx.lifecycle.viewmodel.compose.viewModel
import androidx.lifecycle.viewmodel.initializer
import androidx.lifecycle.viewmodel.viewModelFactory
import androidx.navigation.NavHostController
import com.valtavo.fastestvpnservice.helpers.BasePreferenceHelper
import com.valtavo.fastestvpnservice.navigation.isAccountScreenPressed
import com.valtavo.fastestvpnservice.navigation.isFirstItemPressed
import com.valtavo.fastestvpnservice.navigation.isFourthItemFocused
import com.valtavo.fastestvpnservice.navigation.isFourthItemPressed
import com.valtavo.fastestvpnservice.sealedClass.ScreenTV
import com.valtavo.fastestvpnservice.utils.isTablet
import com.valtavo.fastestvpnservice.viewmodels.AccountViewModel
import com.valtavo.fastestvpnservice.viewmodels.HomeViewModel
import com.valtavo.fastestvpnservice.widgets.SimpleAppWidget
import kotlinx.coroutines.delay
import com.valtavo.fastestvpnservice.R

/**
 * Entry composable for the screen. isLoggedOut and isDelete each decide whether their confirmation
 * dialog is shown, and setting either back to false closes it. The result handlers at the end run
 * inside composition and reset their LiveData to null when done, so a given result is acted on
 * once rather than on every recomposition.
 */
@OptIn(ExperimentalFoundationApi::class, ExperimentalMaterial3Api::class)
@Composable
fun AccountTV(
    navHostController: NavHostController,
    settingsNavHostController: NavHostController,
) {
    var isLoggedOut by remember { mutableStateOf(false) }
    var isDelete by remember { mutableStateOf(false) }
    var context = LocalContext.current
    // A new helper is built on each composition of AccountTV. It is passed to both dialogs and
    // used by the result handlers to clear the logged-in state and stored data.
    val basePreferenceHelper = BasePreferenceHelper(context)
    val accountViewModel = viewModel(AccountViewModel::class.java)
    // Remembered so the same requester survives recomposition. It is attached to the first row,
    // and the LaunchedEffect below requests focus through it.
    val favoriteServersFocusRequester = remember { FocusRequester() }
    // Back presses are intercepted here instead of reaching the system. The main back stack is
    // popped, and isFirstItemPressed raised, only while isFourthItemFocused is true. In every
    // other case the handler just raises isFourthItemPressed and stays on this screen.
    BackHandler {
        if (isFourthItemFocused.value) {
            navHostController.popBackStack()
            isFirstItemPressed.value = true
        } else {
            isFourthItemPressed.value = true
        }
    }

    // Providing null for the overscroll configuration turns off the overscroll effect on the
    // vertically scrolling Box below.
    CompositionLocalProvider(LocalOverscrollConfiguration provides null) {
        Box(
            modifier =  Modifier
                .background(
                    MaterialTheme.colorScheme.background
                )
                .fillMaxSize()
                .padding(
                    start = 0.dp,
                    top = 0.dp,
                    end = 0.dp,
                    bottom = 0.dp
                )
                .verticalScroll(rememberScrollState())
        ) {

            val view = LocalView.current
            // Requires the hosting view's context to be an Activity; any other context makes this
            // cast throw ClassCastException.
            val window = (view.context as Activity).window
            // Both bars are set to transparent on every recomposition of the Box content, not once
            // per screen entry.
            window.statusBarColor = Color.Transparent.toArgb()
            window.navigationBarColor = Color.Transparent.toArgb()

            // The flag is consumed in the same pass that schedules the focus request, so later
            // recompositions do not request focus on the first row again.
            if (isAccountScreenPressed.value) {
                LaunchedEffect(Unit) {
                    favoriteServersFocusRequester.requestFocus()
                }
                isAccountScreenPressed.value = false
            }


            Column(
                modifier = Modifier
                    .padding(
                        start = 16.dp,
                        top = 10.dp,
                        end = 24.dp,
                        bottom = 0.dp
                    )
                    .fillMaxSize(),
                verticalArrangement = Arrangement.Top,
                horizontalAlignment = Alignment.Start
            ) {
                AddTextAccountTV(
                    text = "Account", 28.sp,
                    color = MaterialTheme.colorScheme.primary
                )
                Spacer(Modifier.height(22.dp))

                // The first row takes favoriteServersFocusRequester, so this row is the one that
                // receives focus when the screen is entered.
                AddRowAccountIconTV(
                    painterResource(id = R.drawable.fav3x),
                    "Favorite Servers",
                    onClick = {
                        favoriteServersClick(
                            navHostController,
                        )
                    },
                    favoriteServersFocusRequester,
                    false
                )
                // Opens the logout dialog. isLastRow lets D-pad down on this row raise
                // isFourthItemPressed instead of moving focus normally. The row gets the default
                // FocusRequester, so nothing in this screen focuses it directly.
                AddRowAccountIconTV(
                    painterResource(id = R.drawable.logout3x),
                    "Logout",
                    onClick = { isLoggedOut = true },
                    isLastRow = true
                )

            }

            // Shown while isLoggedOut is true. A dismiss request (back or outside tap) and the
            // dialog's Cancel button both reset the flag. Both flags are passed through, so
            // logoutConfirm receives isLogout = true from this dialog.
            if (isLoggedOut) {
                Log.d("islogoutClicked", "isLoggedOut" + isLoggedOut.toString())

                AlertDialog(
                    onDismissRequest = { isLoggedOut = false },
                    modifier = Modifier
                        .fillMaxWidth()
                        .height(228.dp),
                    properties = DialogProperties(),
                    content = {
                        LogoutDialogTV(
                            "Logout",
                            "Are you sure you want to logout?",
                            onCancel = { isLoggedOut = false },
                            settingsNavHostController,
                            isLogout = isLoggedOut,
                            isDelete = isDelete,
                            basePreferenceHelper,
                            accountViewModel
                        )
                    }
                )
            }

            // Same dialog with delete wording. Cancel and dismiss reset isDelete, and this
            // instance receives isDelete = true along with the current isLoggedOut value.
            if (isDelete) {
                Log.d("islogoutClicked", "isDelete" + isDelete.toString())
                AlertDialog(
                    onDismissRequest = { isDelete = false },
                    modifier = Modifier
                        .fillMaxWidth()
                        .height(228.dp),
                    properties = DialogProperties(),
                    content = {
                        LogoutDialogTV(
                            "Delete Account",
                            "Are you sure you want to delete your account?",
                            onCancel = { isDelete = false },
                            settingsNavHostController,
                            isLogout = isLoggedOut,
                            isDelete = isDelete,
                            basePreferenceHelper,
                            accountViewModel
                        )
                    }
                )
            }
            // The spinner is drawn centred in the Box while the logout status value read here is
            // true.
            if (accountViewModel.liveDataLogoutStatus.value == true) {
                // Remembered inside the branch, so the progress starts again from 0.1 each time
                // the spinner enters composition.
                var progress by remember { mutableFloatStateOf(0.1f) }

                LaunchedEffect(Unit) {
                    // The loop runs until the branch leaves composition, which cancels the
                    // LaunchedEffect and its coroutine.
                    while (true) {
                        delay(100)
                        // Each 100 ms tick adds 0.1 and wraps at 1: 0.1, 0.2, … 0.9, then back to
                        // about 0. One full sweep takes roughly one second.
                        progress = (progress + 0.1f) % 1f
                    }
                }

                CircularProgressIndicator(
                    progress = { progress },
                    modifier = Modifier
                        .size(50.dp)
                        .align(Alignment.Center),
                    color = colorResource(R.color.yellow_text),
                    strokeWidth = 5.dp,
                )
            }
            // Reacts to the logout result. Null means there is nothing to handle, and that is also
            // the value written back at the end of the block.
            accountViewModel.liveDataLogout.observeAsState().value?.let {
                Log.d("test_button_log", "logout api response")
                // Cleared before branching, so the spinner condition goes false whether the logout
                // succeeded or failed.
                accountViewModel.setLogoutStatus(false)
                if (it) {
                    Log.d("test_api_response", "Logout live: " + it)
                    // Success path: the login flag and stored data are cleared first, then the
                    // current settings entry is popped and the TV login route is pushed in its
                    // place.
                    basePreferenceHelper.setLoggedInState(false)
                    basePreferenceHelper.clearAllData()
                    settingsNavHostController.popBackStack()
                    settingsNavHostController.navigate(ScreenTV.LoginTV.route)
                    // An explicit broadcast with action ACTION_LOGOUT tells SimpleAppWidget that
                    // the user logged out. Only the logout path sends it; the delete path below
                    // does not.
                    val intent = Intent(context, SimpleAppWidget::class.java)
                    intent.action = "ACTION_LOGOUT"
                    context.sendBroadcast(intent)
                } else {
                    Log.d("test_api_response", "Logout false: " + it)
                    // Failure path: the status LiveData is reset to false. Because `it` is the
                    // Boolean false here, the toast text is "false".
                    accountViewModel.mutableLiveDataLogoutStatus.value = false
                    Toast.makeText(context, it.toString(), Toast.LENGTH_SHORT).show()
                }
                // Resetting to null makes observeAsState yield null on the next pass, so the let
                // block is skipped until a new result arrives.
                accountViewModel.mutableLiveDataLogout.value = null
            }
            // Reacts to the delete result, using its status field. The success path mirrors
            // logout: clear preferences, pop the settings entry and open the TV login route.
            accountViewModel.liveDataDelete.observeAsState().value?.let {
                Log.d("test_api_response", "Delete Response")
                accountViewModel.setLogoutStatus(false)
                if (it.status) {
                    Log.d("test_api_response", "Delete live: " + it.status)
                    basePreferenceHelper.setLoggedInState(false)
                    basePreferenceHelper.clearAllData()
                    settingsNavHostController.popBackStack()
                    settingsNavHostController.navigate(ScreenTV.LoginTV.route)
                } else {
                    Log.d("test_api_response", "Delete false: " + it.status)
                    accountViewModel.mutableLiveDataDeleteStatus.value = false
                    // On failure the toast text is status.toString(), which is "false" in this
                    // branch.
                    Toast.makeText(context, it.status.toString(), Toast.LENGTH_SHORT).show()
                }
                // Cleared to null for the same reason as the logout result, so each delete
                // response is handled once.
                accountViewModel.mutableLiveDataDelete.value = null
            }

        }
    }
}

/**
 * Draws a heading in the theme's headlineLarge style, using the given colour.
 */
@Composable
fun ColumnScope.AddTextAccountTV(
    text: String,
    size: TextUnit,
    color: Color
) {
    val homeTextStyle: TextStyle = MaterialTheme.typography.headlineLarge
    Text(
        text = text,
        color = color,
        style = homeTextStyle
    )
}

/**
 * Draws a single-line title and subtitle at opposite ends of the row through SpaceBetween, with
 * the subtitle drawn at 60% opacity. Height and font sizes depend on isTablet().
 */
@Composable
fun ColumnScope.AddRowAccountTV(title: String, subTitle: String) {
    Row(
        modifier = Modifier
            .fillMaxWidth()
            .padding(start = 0.dp, top = 16.dp, end = 0.dp, bottom = 0.dp)
            .background(Color.Transparent)
            .height(if (isTablet()) 20.dp else 18.dp),
        horizontalArrangement = Arrangement.SpaceBetween,
        verticalAlignment = Alignment.CenterVertically
    ) {
        Surface(
            Modifier
                .padding(start = 0.dp, top = 0.dp, end = 0.dp, bottom = 0.dp)
                .align(Alignment.CenterVertically),
            color = Color.Transparent
        ) {
            Text(
                modifier = Modifier
                    .padding(start = 10.dp, top = 0.dp, end = 0.dp, bottom = 0.dp)
                    .weight(1f),
                text = title,
                color = MaterialTheme.colorScheme.inversePrimary,
                maxLines = 1,
                style = MaterialTheme.typography.bodyLarge.copy(
                    fontSize = if (isTablet()) {
                        15.sp
                    } else {
                        14.sp
                    }
                )
            )
        }
        Surface(
            Modifier
                .padding(start = 0.dp, top = 0.dp, end = 0.dp, bottom = 0.dp)
                .align(Alignment.CenterVertically),
            color = Color.Transparent
        ) {
            Text(
                modifier = Modifier
                    .padding(start = 0.dp, top = 0.dp, end = 0.dp, bottom = 0.dp)
                    .weight(1f)
                    .alpha(0.6f),
                text = subTitle,
                color = MaterialTheme.colorScheme.inversePrimary,
                maxLines = 1,
                style = MaterialTheme.typography.bodySmall.copy(
                    fontSize = if (isTablet()) {
                        16.sp
                    } else {
                        14.sp
                    }
                )
            )
        }
    }
}

/**
 * Draws a white 61 dp row with rounded corners, containing an icon, a label and a trailing arrow.
 * It has no focusable or clickable modifier, so it reacts to touch taps only and cannot take D-pad
 * focus.
 */
@Composable
fun ColumnScope.AddRowAccountIconFirstTV(
    icon: Painter,
    text: String,
    onClick: () -> Unit
) {
    val homeActiveListModifier: Modifier = Modifier
        .fillMaxWidth()
        .padding(start = 0.dp, top = 0.dp, end = 0.dp, bottom = 0.dp)
        .clip(RoundedCornerShape(4.dp))
        .background(Color.White)
        .height(61.dp)
    Row(
        modifier = homeActiveListModifier.pointerInput(Unit) {
            // onClick fires on a completed tap recognised by the pointer input handler.
            detectTapGestures(onTap = { onClick() })
        },
        horizontalArrangement = Arrangement.Start,
        verticalAlignment = Alignment.CenterVertically
    ) {
        Surface(
            Modifier.padding(start = 20.dp, top = 0.dp, end = 0.dp, bottom = 0.dp),
            color = Color.Transparent
        ) {
            Image(
                modifier = Modifier
                    .size(24.dp)
                    .weight(1f),
                contentDescription = "World",
                colorFilter = ColorFilter.tint(MaterialTheme.colorScheme.inversePrimary),
                painter = icon
            )
        }
        Surface(
            Modifier.padding(start = 0.dp, top = 0.dp, end = 0.dp, bottom = 0.dp),
            color = Color.Transparent
        ) {
            Text(
                modifier = Modifier
                    .padding(start = 18.dp, top = 0.dp, end = 0.dp, bottom = 0.dp)
                    .weight(1f),
                text = text,
                color = MaterialTheme.colorScheme.inversePrimary,
                maxLines = 2,
                style = MaterialTheme.typography.titleSmall
            )
        }
        // The weighted spacer takes the free width, which pushes the arrow to the row's end.
        Spacer(modifier = Modifier.weight(1f))
        Surface(
            Modifier
                .padding(start = 0.dp, top = 0.dp, end = 20.dp, bottom = 0.dp)
                .align(Alignment.CenterVertically), color = Color.Transparent
        ) {
            Image(
                modifier = Modifier
                    .padding(start = 0.dp, top = 0.dp, end = 3.dp, bottom = 0.dp)
                    .size(width = 10.dp, height = 18.dp)
                    .weight(1f),
                painter = painterResource(id = R.drawable.frontarrow3x),
                contentDescription = "Front_Arrow",
                colorFilter = ColorFilter.tint(MaterialTheme.colorScheme.inversePrimary)
            )
        }
    }
}

/**
 * Builds a focusable, clickable 61 dp row whose background changes colour with focus. Each call
 * without an explicit focusRequester gets a fresh FocusRequester, so only callers that pass their
 * own requester can move focus to the row.
 */
@Composable
fun ColumnScope.AddRowAccountIconTV(
    icon: Painter,
    text: String,
    onClick: () -> Unit,
    focusRequester: FocusRequester = FocusRequester(),
    isLastRow: Boolean = false
) {

    // Remembered per row and updated by onFocusChanged below. It selects between the two
    // background colours.
    var isRowFocused by remember { mutableStateOf(false) }

    var homeActiveListModifier: Modifier = Modifier
        .fillMaxWidth()
        .padding(start = 0.dp, top = 5.dp, end = 0.dp, bottom = 0.dp)

    // inverseOnSurface is used while the row has focus, and onBackground otherwise.
    val color = if (isRowFocused) {
        MaterialTheme.colorScheme.inverseOnSurface
    } else {
        MaterialTheme.colorScheme.onBackground
    }

    // Modifier order matters here. onFocusChanged and focusRequester sit before focusable, so they
    // see and target the focus node that focusable adds. The key handler sees D-pad events while
    // the row holds focus.
    homeActiveListModifier = homeActiveListModifier.background(
        color,
        RoundedCornerShape(4.dp)
    )
        .height(61.dp)
        .onKeyEvent { keyEvent ->
            // D-pad down on the last row hands focus over to the bottom bar
            var bRet = false
            // Only the row flagged as last intercepts keys. Every other row returns false, which
            // leaves D-pad movement to the default focus search.
            if (isLastRow) {
                if (keyEvent.type == KeyEventType.KeyDown && keyEvent.key == Key.DirectionDown) {
                    isFourthItemPressed.value = true
                    // Returning true consumes the key-down event, so the default downward focus
                    // move does not also run after isFourthItemPressed is raised.
                    bRet = true
                }
            }
            bRet
        }
        .focusRequester(focusRequester)
        .onFocusChanged { focusState ->
            // Check if the row is focused
            isRowFocused = focusState.isFocused
        }
        .focusable()

    // clickable comes last in the chain. It handles touch clicks and, on a focused row, the D-pad
    // centre or Enter key, and calls onClick in both cases.
    homeActiveListModifier = homeActiveListModifier.clickable(
        onClick = onClick
    )


    Row(
        modifier = homeActiveListModifier,
        horizontalArrangement = Arrangement.Start,
        verticalAlignment = Alignment.CenterVertically
    ) {
        Surface(
            Modifier.padding(start = 20.dp, top = 0.dp, end = 0.dp, bottom = 0.dp),
            color = Color.Transparent
        ) {
            // Icon, label and arrow are tinted with colorScheme.primary, whereas the non-focusable
            // first-row variant uses inversePrimary on its white background.
            Image(
                modifier = Modifier
                    .size(24.dp)
                    .weight(1f),
                contentDescription = "World",
                colorFilter = ColorFilter.tint(MaterialTheme.colorScheme.primary),
                painter = icon
            )
        }
        Surface(
            Modifier.padding(start = 0.dp, top = 0.dp, end = 0.dp, bottom = 0.dp),
            color = Color.Transparent
        ) {
            Text(
                modifier = Modifier
                    .padding(start = 18.dp, top = 0.dp, end = 0.dp, bottom = 0.dp)
                    .weight(1f),
                text = text,
                color = MaterialTheme.colorScheme.primary,
                maxLines = 2,
                style = MaterialTheme.typography.titleSmall
            )
        }
        // The weighted spacer pushes the arrow to the end of the row.
        Spacer(modifier = Modifier.weight(1f))
        Surface(
            Modifier
                .padding(start = 0.dp, top = 0.dp, end = 20.dp, bottom = 0.dp)
                .align(Alignment.CenterVertically), color = Color.Transparent
        ) {
            Image(
                modifier = Modifier
                    .padding(start = 0.dp, top = 0.dp, end = 3.dp, bottom = 0.dp)
                    .size(width = 10.dp, height = 18.dp)
                    .weight(1f),
                painter = painterResource(id = R.drawable.frontarrow3x),
                contentDescription = "Front_Arrow",
                colorFilter = ColorFilter.tint(MaterialTheme.colorScheme.primary)
            )
        }
    }
}


/**
 * Dialog body with a title, a description and two buttons side by side. Cancel only calls
 * onCancel. Confirm hands the two flags, both view models, onCancel and the context to
 * logoutConfirm, which chooses the action from the flags.
 */
@Composable
fun LogoutDialogTV(
    title: String,
    desc: String,
    onCancel: () -> Unit,
    settingsNavHostController: NavHostController,
    isLogout: Boolean,
    isDelete: Boolean,
    basePreferenceHelper: BasePreferenceHelper,
    accountViewModel: AccountViewModel,
) {
    val context = LocalContext.current
    val coroutineScope = rememberCoroutineScope()
    // The initializer runs only when the ViewModelStore has no HomeViewModel yet. Otherwise the
    // stored instance is returned, together with the context and scope it was first built with.
    val viewModel: HomeViewModel = viewModel(
        factory = viewModelFactory {
            initializer {
                HomeViewModel(
                    context,
                    coroutineScope
                )
            }
        }
    )
    // One focus flag per button. Each flag is set by that button's onFocusChanged and selects its
    // content and border colours.
    val isButtonFocused1 = remember { mutableStateOf(false) }
    val isButtonFocused2 = remember { mutableStateOf(false) }

    Surface(
        modifier = Modifier
            .background(
                Color.Transparent
            )
            .fillMaxWidth(), shape = RoundedCornerShape(18.dp),
        color = MaterialTheme.colorScheme.onBackground,
        tonalElevation = 0.dp,
        shadowElevation = 0.dp
    ) {
        Log.d("islogoutClicked", "AlertDialog")
        Column(
            modifier = Modifier
                .background(MaterialTheme.colorScheme.onBackground),
            verticalArrangement = Arrangement.Top,
            horizontalAlignment = Alignment.CenterHorizontally,
        ) {
            Text(
                modifier = Modifier.padding(
                    start = 0.dp,
                    top = 45.dp,
                    end = 0.dp,
                    bottom = 0.dp
                ),
                text = title,
                color = MaterialTheme.colorScheme.primary,
                style = MaterialTheme.typography.bodyMedium
            )
            Text(
                modifier = Modifier.padding(
                    start = 0.dp,
                    top = 26.dp,
                    end = 0.dp,
                    bottom = 0.dp
                ),
                text = desc,
                color = MaterialTheme.colorScheme.primary,
                maxLines = 2,
                style = MaterialTheme.typography.labelSmall
            )
            Row(
                modifier = Modifier.padding(
                    start = 0.dp,
                    top = 34.dp,
                    end = 0.dp,
                    bottom = 0.dp
                ),
                horizontalArrangement = Arrangement.SpaceBetween,
                verticalAlignment = Alignment.Bottom,
            ) {
                // Weight 1 on both button modifiers splits the row width equally. The mirrored
                // 15/5 dp side padding keeps a 10 dp gap between the buttons.
                val cancelModifier = Modifier
                    .padding(start = 15.dp, top = 0.dp, end = 5.dp, bottom = 0.dp)
                    .onFocusChanged { focusState ->
                        isButtonFocused1.value = focusState.isFocused
                    }
                    .background(colorResource(R.color.transparent))
                    .weight(1f)
                    .height(52.dp)

                // When focused, the content and border switch to colorScheme.primary. When
                // unfocused, the border uses the container colour light_blue, so it does not show.
                Button(
                    modifier = cancelModifier,
                    onClick = { onCancel() },
                    shape = RoundedCornerShape(15.dp),
                    colors = ButtonDefaults.buttonColors(
                        containerColor = colorResource(R.color.light_blue),
                        contentColor = if (isButtonFocused1.value) {
                            MaterialTheme.colorScheme.primary
                        } else {
                            colorResource(R.color.dark_blue_gray_text)
                        }
                    ),
                    border = BorderStroke(
                        2.dp, if (isButtonFocused1.value) {
                            MaterialTheme.colorScheme.primary
                        } else {
                            colorResource(R.color.light_blue)
                        }
                    )

                ) {
                    Text(
                        "Cancel",
                        style = MaterialTheme.typography.labelMedium,
                    )
                }

                val logoutModifier = Modifier
                    .padding(start = 5.dp, top = 0.dp, end = 15.dp, bottom = 0.dp)
                    .onFocusChanged { focusState ->
                        isButtonFocused2.value = focusState.isFocused
                    }
                    .background(colorResource(R.color.transparent))
                    .weight(1f)
                    .height(52.dp)
                // Same focus styling as Cancel, on a red container. The unfocused border is also
                // red, so it blends with the container.
                Button(
                    modifier = logoutModifier,
                    onClick = {
                        logoutConfirm(
                            isLogout,
                            viewModel,
                            accountViewModel,
                            onCancel,
                            isDelete,
                            context
                        )
                    },
                    shape = RoundedCornerShape(15.dp),
                    colors = ButtonDefaults.buttonColors(
                        containerColor = colorResource(R.color.red),
                        contentColor = if (isButtonFocused2.value) {
                            MaterialTheme.colorScheme.primary
                        } else {
                            colorResource(R.color.dark_blue_gray_text)
                        },

                        ),
                    border = BorderStroke(
                        2.dp, if (isButtonFocused2.value) {
                            MaterialTheme.colorScheme.primary
                        } else {
                            colorResource(R.color.red)
                        }
                    )
                ) {
                    // The label colour is set to white explicitly, so it stays white whether or
                    // not the button is focused.
                    Text(
                        "Confirm",
                        color = Color.White,
                        style = MaterialTheme.typography.labelMedium,
                    )
                }
            }
        }
    }

}
