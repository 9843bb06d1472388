/*
 * Checks that MainActivity opens on the Live Trains map and that the drawer, opened through its
 * Menu button, lists its four entries and switches first to Find Trains and then to Settings.
 */
package com.zalvotec.app

import androidx.compose.ui.test.assertIsDisplayed
import androidx.compose.ui.test.onNodeWithContentDescription
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import org.junit.Test

/** Job 1. Also the README's start command: MainActivity against the stand-in server. */
class AppStartTest : AppTest() {
    @Test
    fun startsOnTheMapAndTheDrawerSwitchesScreens() {
        compose.onNodeWithText("Live Trains").assertIsDisplayed()
        compose.onNodeWithContentDescription("Menu").performClick()
        for (item in listOf("Your Live Location", "Find Trains", "Settings", "About")) {
            compose.onNodeWithText(item).assertIsDisplayed()
        }
        compose.onNodeWithText("Find Trains").performClick()
        // Each switch is confirmed by a label from the new screen: the search field's hint, then
        // the clock setting's label.
        compose.onNodeWithText("Station name or code").assertIsDisplayed()
        compose.onNodeWithContentDescription("Menu").performClick()
        compose.onNodeWithText("Settings").performClick()
        compose.onNodeWithText("24-hour clock").assertIsDisplayed()
    }
}
