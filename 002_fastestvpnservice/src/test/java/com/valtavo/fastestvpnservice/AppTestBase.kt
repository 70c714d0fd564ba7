package com.valtavo.fastestvpnservice

import accountserver.AccountServer
import androidx.compose.ui.test.SemanticsNodeInteraction
import androidx.compose.ui.test.hasClickAction
import androidx.compose.ui.test.hasText
import androidx.compose.ui.test.junit4.createEmptyComposeRule
import androidx.compose.ui.test.onAllNodesWithText
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performTextInput
import androidx.test.core.app.ActivityScenario
import com.valtavo.fastestvpnservice.beans.isDarkTheme
import com.valtavo.fastestvpnservice.helpers.ApiClient
import com.valtavo.fastestvpnservice.screens.bottomNavBarScreens.isServerDialog
import com.valtavo.fastestvpnservice.screensTV.isProtocolDialog
import com.wireguard.android.backend.MemoryBackend
import de.blinkt.openvpn.core.App
import org.junit.After
import org.junit.Before
import org.junit.Rule
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/** Runs the app from MainActivity against the account-server stand-in on a loopback port. */
@RunWith(RobolectricTestRunner::class)
abstract class AppTestBase {
    @get:Rule
    val compose = createEmptyComposeRule()
    lateinit var server: AccountServer
    lateinit var scenario: ActivityScenario<MainActivity>

    @Before
    fun startServer() {
        server = AccountServer(0)
        ApiClient.baseUrl = "http://localhost:${server.port()}/"
        // The app's globals outlive an activity; each test starts as a fresh install would
        App.backend = MemoryBackend()
        App.isThumbUpClicked = false
        App.isThumbDownClicked = false
        isServerDialog.value = false
        isProtocolDialog.value = false
        isDarkTheme.value = false
    }

    @After
    fun stopServer() {
        if (::scenario.isInitialized) scenario.close()
        server.stop()
    }

    fun launch() {
        scenario = ActivityScenario.launch(MainActivity::class.java)
    }

    fun waitForText(text: String, timeoutMillis: Long = 10_000) =
        compose.waitUntil(timeoutMillis) { compose.onAllNodesWithText(text, substring = true).fetchSemanticsNodes().isNotEmpty() }

    fun clickable(text: String): SemanticsNodeInteraction = compose.onNode(hasText(text) and hasClickAction())

    /** Signs in through the sign-in screen and waits for the home screen. */
    fun signIn(email: String = "tv@example.com", password: String = "secret123") {
        launch()
        compose.onNodeWithText("Email").performTextInput(email)
        compose.onNodeWithText("Password").performTextInput(password)
        clickable("Sign In").performClick()
        waitForText("Disconnected")
    }
}
