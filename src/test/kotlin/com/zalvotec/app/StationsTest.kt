package com.zalvotec.app

import androidx.compose.ui.test.assertIsDisplayed
import androidx.compose.ui.test.hasSetTextAction
import androidx.compose.ui.test.onNodeWithContentDescription
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performTextInput
import org.junit.Assert.assertEquals
import org.junit.Test

/** Jobs 6 and 7: Find Trains and a station's board. */
class StationsTest : AppTest() {
    private fun searchStations(query: String) {
        compose.onNodeWithContentDescription("Menu").performClick()
        compose.onNodeWithText("Find Trains").performClick()
        // The search screen has one text field, found by its set-text action rather than by its
        // hint.
        compose.onNode(hasSetTextAction()).performTextInput(query)
    }

    private fun pickStation(query: String, name: String) {
        searchStations(query)
        waitForText(name)
        compose.onNodeWithText(name).performClick()
    }

    @Test
    fun aPickedStationShowsItsBoardAndBothBacksGoWhereAppRootSays() {
        pickStation("delhi", "New Delhi")
        waitForText("MUMBAI RAJDHANI")
        compose.onNodeWithText("New Delhi").assertIsDisplayed()
        compose.onNodeWithText("HOWRAH RAJDHANI").assertExists()
        // The Shatabdi left New Delhi at 05:15, before the board's window.
        compose.onNodeWithText("NDLS BPL SHATABDI").assertDoesNotExist()
        compose.onNodeWithText("Arr 8:32 AM (exp 8:42 AM)").assertExists()
        compose.onNodeWithText("Platform 14").assertExists()

        // The toolbar Back returns to the map, centred within 0.01 degrees of the station just
        // viewed, at 28.643N 77.219E.
        compose.onNodeWithContentDescription("Back").performClick()
        compose.onNodeWithText("Live Trains").assertIsDisplayed()
        val centre = mapView().mapCenter
        assertEquals(28.643, centre.latitude, 0.01)
        assertEquals(77.219, centre.longitude, 0.01)

        // Nothing leaves Chennai within four hours of 06:00.
        pickStation("MAS", "Chennai Central")
        waitForText("No trains in the next 4 hours")
        // The system back, unlike the toolbar Back, leads to the station search rather than to the
        // map.
        compose.activity.onBackPressedDispatcher.onBackPressed()
        compose.onNodeWithText("Station name or code").assertIsDisplayed()
    }

    @Test
    fun aSearchWithNoMatchSaysSo() {
        searchStations("zzz")
        waitForText("No station matches \"zzz\"")
    }
}
