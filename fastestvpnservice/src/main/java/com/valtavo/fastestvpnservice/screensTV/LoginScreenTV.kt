/*
 * Builds the TV sign-in form: an email field, a password field and a focusable box used as the
 * button, with a snackbar host pinned to the bottom. A click on the box checks the fields in order
 * and calls accountViewModel.login only when every check passes. The answer comes back through
 * liveDataLogin, which is read during composition. A success is written to BasePreferenceHelper,
 * the splash view model's TV country data is refreshed, and the sign-in route is replaced by the
 * main TV route; a failure becomes a snackbar. Focus moves from email to password to the box
 * through the two FocusRequesters given to the keyboard actions.
 */
package com.valtavo.fastestvpnservice.screensTV

import android.os.Build
import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.clickable
import androidx.compose.foundation.focusable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.text.KeyboardActions
import androidx.compose.foundation.text.KeyboardOptions
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.SnackbarHost
import androidx.compose.material3.SnackbarHostState
import androidx.compose.material3.Text
import androidx.compose.material3.TextField
import androidx.compose.runtime.Composable
import androidx.compose.runtime.livedata.observeAsState
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.focus.FocusRequester
import androidx.compose.ui.focus.focusRequester
import androidx.compose.ui.focus.onFocusChanged
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.platform.LocalFocusManager
import androidx.compose.ui.platform.LocalSoftwareKeyboardController
import androidx.compose.ui.res.colorResource
import androidx.compose.ui.text.input.ImeAction
import androidx.compose.ui.text.input.KeyboardType
import androidx.compose.ui.text.input.PasswordVisualTransformation
import androidx.compose.ui.unit.dp
import androidx.lifecycle.viewmodel.compose.viewModel
import androidx.navigation.NavHostController
import com.valtavo.fastestvpnservice.R
import com.valtavo.fastestvpnservice.helpers.BasePreferenceHelper
import com.valtavo.fastestvpnservice.screens.serverListViewModelSplash
import com.valtavo.fastestvpnservice.sealedClass.ScreenTV
import com.valtavo.fastestvpnservice.viewmodels.AccountViewModel
import kotlinx.coroutines.launch

/**
 * The TV sign-in screen. Empty or short input is answered in the snackbar; otherwise the account
 * server is asked, and its answer is stored before the TV main screen replaces this one.
 */
@Composable
fun LoginTV(navHostController: NavHostController) {
    val context = LocalContext.current
    // A new helper is built from the current context on each recomposition. Every value kept from
    // a successful sign-in is written through it.
    val helper = BasePreferenceHelper(context)
    // viewModel(...) returns the instance held by the current ViewModelStoreOwner. So the login
    // call made from the box and the liveDataLogin read above use the same instance across
    // recompositions.
    val accountViewModel: AccountViewModel = viewModel(AccountViewModel::class.java)
    // Field text survives recomposition here. The password is read again when a successful answer
    // arrives, so what gets stored is the field's text at that moment.
    val email = remember { mutableStateOf("") }
    val password = remember { mutableStateOf("") }
    // Set by onFocusChanged on the box. It is read both by the box's background and by
    // LoginButtonTVLabel.
    val isButtonFocused = remember { mutableStateOf(false) }
    val snackbarHostState = remember { SnackbarHostState() }
    val scope = rememberCoroutineScope()
    val focusManager = LocalFocusManager.current
    val keyboardController = LocalSoftwareKeyboardController.current
    // These are given to LoginTVKeyboardAction for the Next and Done actions. The modifiers below
    // attach them to the password field and to the box.
    val passwordFocusRequester = remember { FocusRequester() }
    val buttonFocusRequester = remember { FocusRequester() }

    // Each answer is handled once, then reset to null.
    accountViewModel.liveDataLogin.observeAsState().value?.let { response ->
        if (response.status) {
            // The user and the recommended server are stored as received. Null server, protocol
            // and favourite lists are stored as empty ArrayLists.
            helper.setUser(response.user)
            // The stored password is the field's own text, not a value returned by the server.
            helper.setPassword(password.value)
            helper.setServerData(response.servers ?: ArrayList())
            helper.setEnabledProtocols(response.enabled_protocols ?: ArrayList())
            helper.setRecommendedServerObject(response.recommended)
            helper.setFavourites(response.favourites ?: ArrayList())
            helper.setLoggedInState(true)
            // Called after the servers are stored and before navigating away.
            serverListViewModelSplash.setCountryDataTV()
            // popUpTo the sign-in route with inclusive = true removes this screen from the back
            // stack, so Back from the main TV screen does not return here.
            navHostController.navigate(ScreenTV.MainTV.route) {
                popUpTo(ScreenTV.LoginTV.route) { inclusive = true }
            }
        } else {
            // A null message falls back to a fixed text. showSnackbar suspends until the message
            // is dismissed, so it runs in the remembered coroutine scope and not in composition.
            scope.launch { snackbarHostState.showSnackbar(response.message ?: "Sign in failed") }
        }
        // After this write, observeAsState yields null on the next recomposition and the let block
        // is skipped. Without it, every recomposition would store, navigate or show the same
        // answer again.
        accountViewModel.mutableLiveDataLogin.value = null
    }

    Box(
        modifier = Modifier
            .fillMaxSize()
            .background(MaterialTheme.colorScheme.background)
    ) {
        Column(
            modifier = Modifier
                .fillMaxWidth(0.4f)
                .align(Alignment.Center),
            verticalArrangement = Arrangement.spacedBy(16.dp),
            horizontalAlignment = Alignment.CenterHorizontally
        ) {
            Text("Welcome", color = MaterialTheme.colorScheme.primary, style = MaterialTheme.typography.headlineMedium)
            // Email keyboard with Next. Spaces typed here stay in the state; they are trimmed only
            // in the login call.
            TextField(
                value = email.value,
                onValueChange = { email.value = it },
                modifier = Modifier.fillMaxWidth(),
                label = { Text("Email") },
                singleLine = true,
                keyboardOptions = KeyboardOptions(keyboardType = KeyboardType.Email, imeAction = ImeAction.Next),
                keyboardActions = KeyboardActions(
                    onNext = LoginTVKeyboardAction(focusManager, keyboardController, passwordFocusRequester)
                )
            )
            // The text is masked by PasswordVisualTransformation. Changes go through
            // LoginTVPasswordChanged, which receives the whole state holder.
            TextField(
                value = password.value,
                onValueChange = LoginTVPasswordChanged(password),
                modifier = Modifier
                    .fillMaxWidth()
                    .focusRequester(passwordFocusRequester),
                label = { Text("Password") },
                singleLine = true,
                visualTransformation = PasswordVisualTransformation(),
                keyboardOptions = KeyboardOptions(keyboardType = KeyboardType.Password, imeAction = ImeAction.Done),
                keyboardActions = KeyboardActions(
                    onDone = LoginTVKeyboardAction(focusManager, keyboardController, buttonFocusRequester)
                )
            )
            // focusRequester and onFocusChanged come before focusable() in the chain. That way the
            // Done action's focus request and the focus changes both reach the focus target that
            // focusable() adds.
            Box(
                modifier = Modifier
                    .fillMaxWidth()
                    .height(50.dp)
                    .focusRequester(buttonFocusRequester)
                    .onFocusChanged { isButtonFocused.value = it.isFocused }
                    // The label turns blue on focus, so the button turns white behind it
                    .background(
                        colorResource(if (isButtonFocused.value) R.color.white else R.color.blue_text),
                        RoundedCornerShape(25.dp)
                    )
                    .border(2.dp, colorResource(R.color.blue_text), RoundedCornerShape(25.dp))
                    .clickable {
                        when {
                            email.value.isEmpty() -> scope.launch { loginButtonTVEmailEmptySnackbar(snackbarHostState) }
                            password.value.isEmpty() -> scope.launch { loginButtonTVPasswordEmptySnackbar(snackbarHostState) }
                            password.value.length < 3 -> scope.launch { loginButtonTVPasswordLengthSnackbar(snackbarHostState) }
                            else -> accountViewModel.login(email.value.trim(), password.value, "TV", Build.VERSION.RELEASE)
                        }
                    }
                    .focusable()
            ) {
                // The label receives the BoxScope and the same focus state that picks the box's
                // background.
                LoginButtonTVLabel(this, isButtonFocused)
            }
        }
        // Aligned to the bottom centre of the outer Box, so messages show below the form rather
        // than inside the Column.
        SnackbarHost(hostState = snackbarHostState, modifier = Modifier.align(Alignment.BottomCenter))
    }
}
