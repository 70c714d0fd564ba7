/*
 * Tests of the Settings protocol choice. While disconnected, a choice the account allows is saved
 * at once and the selected server moves to that protocol's entry. While connected, a dialog asks
 * first and reconnects only on Confirm.
 */
package com.valtavo.fastestvpnservice

import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import org.junit.Assert.assertEquals
import org.junit.Test

class ProtocolTest : AppTestBase() {
    private fun chooseProtocol(name: String) {
        rail("Settings")
        compose.onNodeWithText("Protocol").performClick()
        clickable(name).performClick()
        // Waits for idle so the saved choice is settled before the caller reads helper.
        compose.waitForIdle()
    }

    @Test
    fun whileDisconnectedTheProtocolIsSavedAndTheServerRemapped() {
        signIn()
        pressPower()
        waitForText("Connected")
        // Disconnected again, so the choices below are saved without the reconnect dialog.
        pressPower()
        waitForText("Disconnected")
        // UDP is not among the account's protocols: ignored
        chooseProtocol("OpenVPN (UDP)")
        assertEquals("Auto", helper.protocol.title)
        chooseProtocol("IKEv2")
        assertEquals("IKEv2", helper.protocol.title)
        assertEquals(7, helper.serverObject?.id)
        // The next connection goes to the remapped server
        pressPower()
        waitFor { runningTunnels() == setOf("vpn2_7") }
    }

    @Test
    fun whileConnectedTheDialogReconnectsWithTheNewProtocol() {
        signIn()
        pressPower()
        waitForText("Connected")
        chooseProtocol("IKEv2")
        waitForText("Reconnect with IKEv2 instead of Automatic?")
        // Until Confirm the saved protocol stays Auto.
        assertEquals("Auto", helper.protocol.title)
        clickable("Confirm").performClick()
        waitFor { runningTunnels() == setOf("vpn2_7") }
        assertEquals("IKEv2", helper.protocol.title)
        assertEquals(7, helper.connectedServer?.id)
        waitForText("Connected")
    }
}
