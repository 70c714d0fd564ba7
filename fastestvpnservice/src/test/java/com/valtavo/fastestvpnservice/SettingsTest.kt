/*
 * Compose tests of Settings rows, each opened through openRow, checking what a choice stores in
 * helper and what it changes beyond the screen: the isDarkTheme flag, the application locale, the
 * smart-connect server shown on Home, and the activity started for the system VPN settings.
 */
package com.valtavo.fastestvpnservice

import android.app.LocaleManager
import android.provider.Settings
import androidx.compose.ui.test.hasSetTextAction
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performTextInput
import androidx.test.core.app.ApplicationProvider
import com.valtavo.fastestvpnservice.beans.isDarkTheme
import com.valtavo.fastestvpnservice.constants.smartConnect
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

class SettingsTest : AppTestBase() {
    private fun openRow(title: String) {
        rail("Settings")
        compose.onNodeWithText(title).performClick()
        compose.waitForIdle()
    }

    @Test
    fun themeIsSavedAppliedAndSystemDefaultFollowsTheSystem() {
        signIn()
        openRow("Theme")
        clickable("Dark Mode").performClick()
        assertTrue(isDarkTheme.value)
        assertEquals("Dark Mode", helper.theme)
        // Applied again at the next start
        scenario.close()
        // Resetting the flag between close and launch shows that the start reads the saved theme
        // back rather than keeping the old value.
        isDarkTheme.value = false
        launch()
        assertTrue(isDarkTheme.value)
        openRow("Theme")
        clickable("Light Mode").performClick()
        assertFalse(isDarkTheme.value)
        // With the night qualifier set, System Default follows the system into dark mode.
        RuntimeEnvironment.setQualifiers("+night")
        openRow("Theme")
        clickable("System Default").performClick()
        assertTrue(isDarkTheme.value)
    }

    @Test
    fun languageSetsTheAppLocale() {
        signIn()
        openRow("Language")
        clickable("French").performClick()
        val locales = ApplicationProvider.getApplicationContext<android.content.Context>()
            .getSystemService(LocaleManager::class.java).applicationLocales
        // toLanguageTags joins the tags with commas, so a lone fr means French is the only app
        // locale.
        assertEquals("fr", locales.toLanguageTags())
    }

    @Test
    fun aSpecificLocationChosenThroughTheSearchBecomesTheSmartServer() {
        signIn()
        openRow("Smart Connect")
        // The third smart-connect option opens the location search, and choosing a result closes
        // it.
        clickable(smartConnect[2]).performClick()
        compose.onNode(hasSetTextAction()).performTextInput("tok")
        waitForText("Tokyo")
        clickable("Tokyo").performClick()
        compose.onNode(hasSetTextAction()).assertDoesNotExist()
        assertEquals(smartConnect[2], helper.smartList)
        assertEquals("Tokyo", helper.smartServerObject?.server_name)
        rail("Home")
        // Home shows both the option's label and the chosen location.
        waitForText(smartConnect[2])
        compose.onNodeWithText("Tokyo").assertExists()
        // The location sheet also closes without a choice
        openRow("Smart Connect")
        clickable(smartConnect[2]).performClick()
        clickable("Close").performClick()
        compose.onNode(hasSetTextAction()).assertDoesNotExist()
    }

    @Test
    fun launchDialogOpensTheVpnSettingsOrCloses() {
        signIn()
        openRow("Launch on Start")
        clickable("Cancel").performClick()
        compose.onNodeWithText("Open Settings").assertDoesNotExist()
        // nextStartedActivity gives null when nothing was started, so Cancel launched nothing.
        scenario.onActivity { assertNull(shadowOf(it).nextStartedActivity) }
        openRow("Launch on Start")
        clickable("Open Settings").performClick()
        compose.onNodeWithText("Open Settings").assertDoesNotExist()
        scenario.onActivity { assertEquals(Settings.ACTION_VPN_SETTINGS, shadowOf(it).nextStartedActivity.action) }
    }
}
