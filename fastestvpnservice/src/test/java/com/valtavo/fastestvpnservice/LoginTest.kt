/*
 * Sign-in screen tests: field checks that stop the request, a good sign-in that stores the account
 * data the server returns, and a refused one that shows the server's message. Each ends on
 * helper.loggedInState, the stored signed-in flag.
 */
package com.valtavo.fastestvpnservice

import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performTextInput
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test

class LoginTest : AppTestBase() {
    @Test
    fun emptyEmptyAndShortInputEachShowTheirMessage() {
        launch()
        // The checks run in a fixed order: email empty, then password empty, then length. Each
        // step fills one more field and gets the next message; "ab" is two characters, one short
        // of the minimum of 3.
        clickable("Sign In").performClick()
        waitForText("Email is Empty")
        compose.onNodeWithText("Email").performTextInput("tv@example.com")
        clickable("Sign In").performClick()
        waitForText("Password is Empty")
        compose.onNodeWithText("Password").performTextInput("ab")
        clickable("Sign In").performClick()
        waitForText("Password should be 3 or more!")
        assertFalse(helper.loggedInState)
    }

    @Test
    fun goodInputSignsInAndStoresTheAccount() {
        signIn()
        assertTrue(helper.loggedInState)
        assertEquals("tv@example.com", helper.user?.userinfo?.email)
        assertEquals("Frankfurt", helper.recommendedServerObject?.server_name)
        assertEquals(listOf("London", "Amsterdam"), helper.favourites.map { it.server_name })
        compose.onNodeWithText("Welcome").assertDoesNotExist()
    }

    @Test
    fun wrongPasswordShowsTheServersMessage() {
        launch()
        compose.onNodeWithText("Email").performTextInput("tv@example.com")
        compose.onNodeWithText("Password").performTextInput("wrong-password")
        clickable("Sign In").performClick()
        waitForText("Invalid email or password")
        assertFalse(helper.loggedInState)
    }
}
