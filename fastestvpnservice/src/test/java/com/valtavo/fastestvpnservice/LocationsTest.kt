/*
 * Compose UI tests of the Locations screen, each signed in and reached through the rail: the
 * grouped rows, the search field, and what choosing a row does to the tunnel, Home and the later
 * session check. Tunnels are checked as the set of running tunnel names. LateBackend replaces the
 * app's backend in one test so that a connection can be held half-way.
 */
package com.valtavo.fastestvpnservice

import androidx.compose.ui.test.hasSetTextAction
import androidx.compose.ui.test.onAllNodesWithText
import androidx.compose.ui.test.onNodeWithContentDescription
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performTextInput
import androidx.lifecycle.Lifecycle
import com.wireguard.android.backend.Backend
import com.wireguard.android.backend.MemoryBackend
import com.wireguard.android.backend.Tunnel
import com.wireguard.config.Config
import de.blinkt.openvpn.core.App
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Test
import java.util.concurrent.CopyOnWriteArrayList
import java.util.concurrent.CountDownLatch
import java.util.concurrent.TimeUnit

class LocationsTest : AppTestBase() {
    @Test
    fun showsTheServerGroupsAsRows() {
        signIn()
        rail("Locations")
        waitForText("Top Locations")
        listOf("Dedicated IP", "Streaming", "D-VPN", "P2P", "New York", "Dallas Dedicated", "Paris - Zurich")
            .forEach { compose.onNodeWithText(it).assertExists() }
        // The automatic protocol shows each location once
        assertEquals(1, compose.onAllNodesWithText("Frankfurt").fetchSemanticsNodes().size)
    }

    @Test
    fun searchFindsLocationsByNameOrCountry() {
        signIn()
        rail("Locations")
        // The query is lower case and partial, and London's country shows as United Kingdom, so
        // the search must ignore case and match part of a country name; Tokyo's country does not
        // match.
        compose.onNode(hasSetTextAction()).performTextInput("united king")
        waitForText("London Streaming")
        compose.onNodeWithText("London").assertExists()
        compose.onNodeWithText("Top Locations").assertDoesNotExist()
        compose.onNodeWithText("Tokyo").assertDoesNotExist()
    }

    /** A device's tunnel that comes up only once the test lets it; it keeps the states asked of it. */
    class LateBackend(private val memory: MemoryBackend = MemoryBackend()) : Backend by memory {
        /**
         * One countDown releases the waiting UP call and any later one.
         */
        val up = CountDownLatch(1)
        val asked = CopyOnWriteArrayList<Tunnel.State>()
        /**
         * Only UP waits; other states go straight to the memory backend. After 20 seconds without
         * countDown the await gives up and the tunnel comes up anyway. The state is recorded only
         * after the memory backend accepts it, so a call that throws adds nothing.
         */
        override fun setState(tunnel: Tunnel, state: Tunnel.State, config: Config?): Tunnel.State {
            if (state == Tunnel.State.UP) up.await(20, TimeUnit.SECONDS)
            return memory.setState(tunnel, state, config).also { asked.add(state) }
        }
    }

    @Test
    fun choosingAServerConnectsToItAndReturnsHome() {
        val backend = LateBackend()
        // Set on the static App.backend before the app starts, so the connection below goes
        // through the latch.
        App.backend = backend
        signIn()
        rail("Locations")
        // The account server stops answering, so that only the tunnel's state can redraw Home
        server.stop()
        clickable("London").performClick()
        // The UP call is held in the latch here, which keeps the screen at Connecting... until the
        // countdown.
        waitForText("Connecting...")
        backend.up.countDown()
        waitForText("Connected")
        compose.onNodeWithText("London, United Kingdom").assertExists()
        assertEquals(setOf("vpn0_4"), runningTunnels())
        assertEquals("London", helper.connectedServer?.server_name)
    }

    @Test
    fun choosingAnotherServerWhileConnectedAsksThenSwitches() {
        signIn()
        pressPower()
        waitForText("Connected")
        rail("Locations")
        clickable("Tokyo").performClick()
        waitForText("Connect to Tokyo instead?")
        clickable("Cancel").performClick()
        compose.onNodeWithText("Switch Server").assertDoesNotExist()
        // Cancel leaves the first tunnel running as it was.
        assertEquals(setOf("vpn0_6"), runningTunnels())
        rail("Locations")
        clickable("Tokyo").performClick()
        clickable("Confirm").performClick()
        waitForText("Tokyo, Japan")
        // Exactly one tunnel, the new one, runs after Confirm, so the old one was brought down.
        assertEquals(setOf("vpn0_11"), runningTunnels())
    }

    @Test
    fun afterChoosingAServerHomeStillSendsFeedbackAndChecksTheSession() {
        signIn()
        rail("Locations")
        clickable("Tokyo").performClick()
        waitForText("How's your connection?")
        compose.onNodeWithContentDescription("Thumb Up").performClick()
        // Feedback reaches the server in the background, so the test polls the server's record.
        waitFor { server.feedback().isNotEmpty() }
        changePasswordElsewhere()
        // Going to STARTED and back to RESUMED pauses and resumes the activity; on resume, with
        // the password changed elsewhere, the app signs out to Welcome.
        scenario.moveToState(Lifecycle.State.STARTED)
        scenario.moveToState(Lifecycle.State.RESUMED)
        waitForText("Welcome")
        assertFalse(helper.loggedInState)
    }
}
