/*
 * Opens Settings through the drawer, picks the Dark theme and flips the clock switch, then checks
 * the status-bar colour, the sample time text and the two saved preference values.
 */
package com.zalvotec.app

import android.content.Context
import androidx.compose.ui.graphics.toArgb
import androidx.compose.ui.test.isToggleable
import androidx.compose.ui.test.onNodeWithContentDescription
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import com.zalvotec.app.ui.theme.BrandPrimary
import com.zalvotec.app.ui.theme.DarkPrimaryContainer
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test

/** Job 8: the theme and the clock format change at once and are kept. */
class SettingsTest : AppTest() {
    @Test
    fun theThemeAndTheClockChangeAtOnceAndAreKept() {
        compose.onNodeWithContentDescription("Menu").performClick()
        compose.onNodeWithText("Settings").performClick()
        // The status bar takes BrandPrimary in the light theme and DarkPrimaryContainer in the
        // dark one, so its colour shows which theme is applied.
        assertEquals(BrandPrimary.toArgb(), compose.activity.window.statusBarColor)
        compose.onNodeWithText("Times show as 1:05 PM").assertExists()

        compose.onNodeWithText("Dark").performClick()
        // onNode fails if more than one node matches, so the 24-hour switch must be the only
        // toggleable node on this screen.
        compose.onNode(isToggleable()).performClick()
        compose.waitForIdle()
        assertEquals(DarkPrimaryContainer.toArgb(), compose.activity.window.statusBarColor)
        compose.onNodeWithText("Times show as 13:05").assertExists()

        // Both values are read back with defaults that would fail the asserts if nothing had been
        // saved.
        val prefs = compose.activity.getSharedPreferences("settings", Context.MODE_PRIVATE)
        assertEquals("DARK", prefs.getString("themeMode", null))
        assertTrue(prefs.getBoolean("use24h", false))
    }
}
