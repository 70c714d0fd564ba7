/*
 * Drives the Account screen of the TV app. A confirmed logout must bring down the tunnel, sign out
 * and redraw the widget. A logout the server refuses must keep the session, and Favorite Servers
 * must list only the account's favourites.
 */
package com.valtavo.fastestvpnservice

import android.appwidget.AppWidgetManager
import android.widget.TextView
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.test.core.app.ApplicationProvider
import com.valtavo.fastestvpnservice.widgets.SimpleAppWidget
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast

class AccountTest : AppTestBase() {
    /**
     * Opens Account, presses Logout and confirms the dialog; each caller then waits for its own
     * outcome.
     */
    private fun logout() {
        rail("Account")
        clickable("Logout").performClick()
        waitForText("Are you sure you want to logout?")
        clickable("Confirm").performClick()
    }

    @Test
    fun logoutStopsTheTunnelSignsOutAndTellsTheWidget() {
        signIn()
        val widgets = shadowOf(AppWidgetManager.getInstance(ApplicationProvider.getApplicationContext()))
        val widget = widgets.createWidget(SimpleAppWidget::class.java, R.layout.simple_app_widget)
        val status = { widgets.getViewFor(widget).findViewById<TextView>(R.id.widget_status).text.toString() }
        // The widget reads the preferences when it is created, so it already shows the signed-in
        // email.
        assertEquals("Signed in as tv@example.com", status())
        pressPower()
        waitForText("Connected")
        logout()
        waitForText("Welcome")
        assertFalse(helper.loggedInState)
        // The tunnel connected just before must be gone after logout.
        assertEquals(emptySet<String>(), runningTunnels())
        assertEquals("Signed out", status())
    }

    @Test
    fun aRefusedLogoutShowsAToastAndKeepsTheSession() {
        signIn()
        // With the password changed, the server refuses the logout, and the app shows the answer,
        // false, in a toast.
        changePasswordElsewhere()
        logout()
        waitFor { ShadowToast.getTextOfLatestToast() != null }
        assertEquals("false", ShadowToast.getTextOfLatestToast())
        assertTrue(helper.loggedInState)
        compose.onNodeWithText("Favorite Servers").assertExists()
    }

    @Test
    fun favoriteServersListsTheAccountsFavouritesAndAsksToSwitchOnHome() {
        signIn()
        pressPower()
        waitForText("Connected")
        rail("Account")
        clickable("Favorite Servers").performClick()
        waitForText("Amsterdam")
        clickable("London").assertExists()
        // Frankfurt, the server connected to, is not among this account's favourites, so it must
        // not be listed.
        clickable("Frankfurt").assertDoesNotExist()
        clickable("Amsterdam").performClick()
        // Choosing a favourite while connected asks before switching, instead of connecting at
        // once.
        waitForText("Connect to Amsterdam instead?")
    }
}
