package com.valtavo.fastestvpnservice

import accountserver.AccountServer
import android.view.KeyEvent
import androidx.compose.ui.semantics.SemanticsActions
import androidx.compose.ui.test.SemanticsNodeInteraction
import androidx.compose.ui.test.hasClickAction
import androidx.compose.ui.test.hasText
import androidx.compose.ui.test.junit4.createEmptyComposeRule
import androidx.compose.ui.test.onAllNodesWithText
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performSemanticsAction
import androidx.compose.ui.test.performTextInput
import androidx.test.core.app.ActivityScenario
import androidx.test.core.app.ApplicationProvider
import com.valtavo.fastestvpnservice.beans.isDarkTheme
import com.valtavo.fastestvpnservice.helpers.ApiClient
import com.valtavo.fastestvpnservice.helpers.BasePreferenceHelper
import com.valtavo.fastestvpnservice.screens.bottomNavBarScreens.isServerDialog
import com.valtavo.fastestvpnservice.screensTV.isProtocolDialog
import com.wireguard.android.backend.MemoryBackend
import de.blinkt.openvpn.core.App
import org.junit.After
import org.junit.Before
import org.junit.Rule
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowLog
import org.robolectric.shadows.ShadowVpnService

/**
 * Runs the app from MainActivity against the account-server stand-in on a loopback port, as on a
 * TV: no touch mode, the remote's keys move focus and select.
 */
@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "w960dp-h540dp-land-television")
abstract class AppTestBase {
    @get:Rule
    val compose = createEmptyComposeRule()
    lateinit var server: AccountServer
    lateinit var scenario: ActivityScenario<MainActivity>
    val helper by lazy { BasePreferenceHelper(ApplicationProvider.getApplicationContext()) }

    @Before
    fun startServer() {
        server = AccountServer(0)
        ApiClient.baseUrl = "http://localhost:${server.port()}/"
        // The user has let the app run a VPN
        ShadowVpnService.setPrepareResult(null)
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
        // A TV has no touch screen: leave touch mode, so that the remote's keys focus controls
        scenario.onActivity { it.window.decorView.requestFocusFromTouch() }
    }

    fun waitForText(text: String, timeoutMillis: Long = 10_000) =
        compose.waitUntil(timeoutMillis) { compose.onAllNodesWithText(text, substring = true).fetchSemanticsNodes().isNotEmpty() }

    /** Waits for a condition outside the UI, letting the main thread run meanwhile. */
    fun waitFor(timeoutMillis: Long = 10_000, condition: () -> Boolean) =
        compose.waitUntil(timeoutMillis) { compose.waitForIdle(); condition() }

    /**
     * Changes the stored password, as a change made elsewhere would, once Home has handled the answer
     * to each session check it started, one on each resume (its logs tell both), so that no check
     * sent before the change can answer after one sent later.
     */
    fun changePasswordElsewhere() {
        waitFor {
            val started = ShadowLog.getLogsForTag("test_home_resume").count { it.msg.startsWith("ON_RESUME") }
            started > 0 && ShadowLog.getLogsForTag("test_api_validate").size >= started
        }
        helper.password = "changed-elsewhere"
    }

    fun clickable(text: String): SemanticsNodeInteraction = compose.onNode(hasText(text) and hasClickAction())

    /** Presses a key of the remote (a KeyEvent code). */
    fun key(code: Int) {
        scenario.onActivity {
            it.dispatchKeyEvent(KeyEvent(KeyEvent.ACTION_DOWN, code))
            it.dispatchKeyEvent(KeyEvent(KeyEvent.ACTION_UP, code))
        }
        compose.waitForIdle()
    }

    /** Chooses a rail item, as the remote's select does. */
    fun rail(label: String) {
        clickable(label).performSemanticsAction(SemanticsActions.OnClick)
        compose.waitForIdle()
    }

    /** Choosing Home focuses the power button; select presses it. */
    fun pressPower() {
        rail("Home")
        key(KeyEvent.KEYCODE_DPAD_CENTER)
    }

    /** Signs in through the sign-in screen and waits for the home screen. */
    fun signIn(email: String = "tv@example.com", password: String = "secret123") {
        launch()
        compose.onNodeWithText("Email").performTextInput(email)
        compose.onNodeWithText("Password").performTextInput(password)
        clickable("Sign In").performClick()
        waitForText("Disconnected")
    }

    fun runningTunnels(): Set<String> = App.backend.runningTunnelNames
}
