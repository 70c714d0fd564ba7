/*
 * Checks where MainActivity starts: the sign-in screen when signed out, and Home with the
 * looked-up address and place when signed in.
 */
package com.valtavo.fastestvpnservice

import androidx.compose.ui.test.onNodeWithText
import org.junit.Test

class StartTest : AppTestBase() {
    @Test
    fun signedOutShowsSignIn() {
        launch()
        compose.onNodeWithText("Welcome").assertExists()
        clickable("Sign In").assertExists()
    }

    @Test
    fun signedInStartsAtHomeWithTheLookedUpPlace() {
        signIn()
        // A fresh activity must reach Home from the stored sign-in alone.
        scenario.close()
        launch()
        waitForText("IP 127.0.0.1")
        waitForText("Vienna, Austria")
        compose.onNodeWithText("Disconnected").assertExists()
    }
}
