package com.valtavo.fastestvpnservice

import androidx.compose.ui.test.hasSetTextAction
import androidx.compose.ui.test.onAllNodesWithText
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performTextInput
import org.junit.Assert.assertEquals
import org.junit.Test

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
        compose.onNode(hasSetTextAction()).performTextInput("united king")
        waitForText("London Streaming")
        compose.onNodeWithText("London").assertExists()
        compose.onNodeWithText("Top Locations").assertDoesNotExist()
        compose.onNodeWithText("Tokyo").assertDoesNotExist()
    }

    @Test
    fun choosingAServerConnectsToItAndReturnsHome() {
        signIn()
        rail("Locations")
        clickable("London").performClick()
        waitForText("London, United Kingdom")
        waitForText("Connected")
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
        assertEquals(setOf("vpn0_6"), runningTunnels())
        rail("Locations")
        clickable("Tokyo").performClick()
        clickable("Confirm").performClick()
        waitForText("Tokyo, Japan")
        assertEquals(setOf("vpn0_11"), runningTunnels())
    }
}
