/*
 * Exercises the home screen in the TV layout through the remote's keys. The power button connects
 * and disconnects, cancels a connection still coming up, or opens Locations when there is no
 * server. Smart Connect uses its chosen server, feedback is sent once, speeds come from the
 * tunnel's byte counters, and a refused password check on resume signs out. Tunnel names follow
 * tunnelName, so vpn0_6 means protocol index 0, the automatic choice, and server id 6.
 */
package com.valtavo.fastestvpnservice

import android.view.KeyEvent
import androidx.compose.ui.test.hasSetTextAction
import androidx.compose.ui.test.onNodeWithContentDescription
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performTextInput
import androidx.lifecycle.Lifecycle
import com.valtavo.fastestvpnservice.constants.smartConnect
import com.valtavo.fastestvpnservice.screens.bottomNavBarScreens.navHostController1
import com.valtavo.fastestvpnservice.screens.bottomNavBarScreens.stringDown
import com.valtavo.fastestvpnservice.screens.bottomNavBarScreens.stringDownUnit
import com.valtavo.fastestvpnservice.screens.bottomNavBarScreens.stringUp
import com.valtavo.fastestvpnservice.screens.bottomNavBarScreens.stringUpUnit
import com.wireguard.android.backend.MemoryBackend
import com.wireguard.android.backend.Tunnel
import de.blinkt.openvpn.core.App
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test

class HomeTest : AppTestBase() {
    @Test
    fun powerButtonConnectsToTheRecommendedServerThenDisconnects() {
        signIn()
        pressPower()
        waitForText("Connected")
        waitForText("IP 203.0.113.30")
        compose.onNodeWithText("Frankfurt, Germany").assertExists()
        assertEquals(setOf("vpn0_6"), runningTunnels())
        key(KeyEvent.KEYCODE_DPAD_CENTER)
        waitForText("Disconnected")
        assertEquals(emptySet<String>(), runningTunnels())
        // Disconnecting stores state 0 as well as showing it.
        assertEquals(0, helper.connectState)
    }

    @Test
    fun powerButtonWhileConnectingCancelsTheConnection() {
        // The test itself releases the tunnel's coming up through up, so the connection is still
        // coming up when power is pressed again.
        val backend = LocationsTest.LateBackend()
        App.backend = backend
        signIn()
        pressPower()
        waitForText("Connecting...")
        key(KeyEvent.KEYCODE_DPAD_CENTER)
        waitForText("Disconnected")
        // The tunnel comes up after the cancel, and goes down again
        backend.up.countDown()
        // The stop raised the attempt count, so when the late UP returns, startVpn sees a newer
        // attempt and sends DOWN. The backend records both calls in order.
        waitFor { backend.asked.size == 2 }
        assertEquals(listOf(Tunnel.State.UP, Tunnel.State.DOWN), backend.asked)
        assertEquals(emptySet<String>(), runningTunnels())
        assertEquals(0, helper.connectState)
        compose.onNodeWithText("Disconnected").assertExists()
    }

    @Test
    fun powerButtonWithNoServerOpensLocations() {
        signIn()
        // With no recommended server, power opens Locations instead of connecting and leaves state
        // 0.
        helper.recommendedServerObject = null
        pressPower()
        waitForText("Top Locations")
        assertEquals(0, helper.connectState)
    }

    @Test
    fun smartConnectConnectsToTheSmartServer() {
        signIn()
        rail("Home")
        key(KeyEvent.KEYCODE_DPAD_DOWN) // to Change
        key(KeyEvent.KEYCODE_DPAD_DOWN) // to Smart Connect
        key(KeyEvent.KEYCODE_DPAD_CENTER)
        waitForText("Connected")
        assertEquals("Frankfurt", helper.smartServerObject?.server_name)
        assertEquals(setOf("vpn0_6"), runningTunnels())
    }

    @Test
    fun recentlyConnectedSmartServerIsTheOneItsRowShows() {
        signIn()
        // A specific location first, then the recently connected server
        rail("Settings")
        compose.onNodeWithText("Smart Connect").performClick()
        // smartConnect[2] stands for a specific location, found by searching "lon".
        // smartConnect[1], the recently connected server, is only recorded by
        // setRecentlyConnectedServer while it is the chosen option.
        clickable(smartConnect[2]).performClick()
        compose.onNode(hasSetTextAction()).performTextInput("lon")
        clickable("London").performClick()
        pressPower()
        waitForText("Connected")
        key(KeyEvent.KEYCODE_DPAD_CENTER)
        waitForText("Disconnected")
        rail("Settings")
        compose.onNodeWithText("Smart Connect").performClick()
        clickable(smartConnect[1]).performClick()
        rail("Home")
        // The row shows Frankfurt, and the connection made from it must use that same server, id
        // 6.
        compose.onNodeWithText("Frankfurt").assertExists()
        key(KeyEvent.KEYCODE_DPAD_DOWN)
        key(KeyEvent.KEYCODE_DPAD_DOWN)
        key(KeyEvent.KEYCODE_DPAD_CENTER)
        // The row's "Recently Connected Server" already holds the text "Connected"
        waitFor { runningTunnels().isNotEmpty() }
        assertEquals(setOf("vpn0_6"), runningTunnels())
    }

    @Test
    fun smartRowChangeAndSeeAllLocationsOpenLocations() {
        signIn()
        rail("Home")
        key(KeyEvent.KEYCODE_DPAD_DOWN)
        // One step down from power is Change, which opens Locations.
        key(KeyEvent.KEYCODE_DPAD_CENTER)
        waitForText("Top Locations")
        rail("Home")
        // Home is not stacked again: Back from it leaves the app
        assertNull(navHostController1.previousBackStackEntry)
        clickable("See All Locations").performClick()
        waitForText("Top Locations")
    }

    @Test
    fun feedbackIsSentOnce() {
        signIn()
        pressPower()
        waitForText("How's your connection?")
        compose.onNodeWithContentDescription("Thumb Up").performClick()
        compose.onNodeWithContentDescription("Thumb Up").performClick()
        compose.onNodeWithContentDescription("Thumb Down").performClick()
        waitFor { server.feedback().isNotEmpty() }
        // Gives any second request time to arrive before counting; only the first press, thumb up
        // (rating 1), may be sent.
        Thread.sleep(300)
        assertEquals(1, server.feedback().size)
        assertEquals(1, server.feedback()[0].get("rating").asInt)
        assertEquals(6, server.feedback()[0].get("server_id").asInt)
        // The protocol is sent by its title: Automatic for index 0.
        assertEquals("Automatic", server.feedback()[0].get("protocol").asString)
    }

    @Test
    fun speedsComeFromTheTunnelsByteCounters() {
        signIn()
        pressPower()
        waitForText("Connected")
        val tunnel = runningTunnels().single()
        // The tunnel moves 3 MiB down and 2 KiB up every 100 ms until the next reading
        waitFor {
            (App.backend as MemoryBackend).transfer(tunnel, 3L * 1024 * 1024, 2048)
            Thread.sleep(100)
            stringDown.value > 0.0
        }
        assertEquals("MB/s", stringDownUnit.value)
        assertEquals("KB/s", stringUpUnit.value)
        // Each one-second reading spans at least one transfer. For example, speed(3145728) =
        // round(3145728 / 10485.76) / 100 = 3.0 MB/s, and speed(2048) = round(2048 / 10.24) / 100
        // = 2.0 KB/s. More transfers per second only raise these values, hence the >= checks.
        assertTrue(stringDown.value >= 3.0 && stringUp.value >= 2.0)
    }

    @Test
    fun aRefusedPasswordOnResumeSignsOut() {
        signIn()
        changePasswordElsewhere()
        // Going to STARTED and back to RESUMED runs onResume again, which sends a session check
        // with the changed password; its refusal signs out to Welcome.
        scenario.moveToState(Lifecycle.State.STARTED)
        scenario.moveToState(Lifecycle.State.RESUMED)
        waitForText("Welcome")
        assertFalse(helper.loggedInState)
    }
}
