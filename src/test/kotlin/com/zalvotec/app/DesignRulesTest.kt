/*
 * Plain unit tests, with no activity, of three formatting helpers: fmtTime under both clock
 * settings, formatDelay's switch from minutes to hours, and typeFromName's ordered naming rules.
 */
package com.zalvotec.app

import com.zalvotec.app.data.AppSettings
import com.zalvotec.app.ui.fmtTime
import com.zalvotec.app.ui.formatDelay
import com.zalvotec.app.ui.typeFromName
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Test

/** The formatting rules that the boards and the detail panel rest on. */
class DesignRulesTest {
    /**
     * AppSettings.use24h is global state, so it is set back to false after each test, and the
     * order of the tests does not change their results.
     */
    @After
    fun twelveHours() {
        AppSettings.use24h = false
    }

    @Test
    fun fmtTimeFollowsTheClockSettingAndLeavesOtherTextAlone() {
        // Padded text is trimmed, 24:10 and -- pass through unchanged, and null gives an empty
        // string, as the expected list shows.
        val twelve = listOf("00:30", "12:05", " 13:05 ", "9:07", "24:10", "--", null).map { fmtTime(it) }
        assertEquals(listOf("12:30 AM", "12:05 PM", "1:05 PM", "9:07 AM", "24:10", "--", ""), twelve)
        AppSettings.use24h = true
        assertEquals("13:05", fmtTime(" 13:05 "))
    }

    @Test
    fun formatDelayUsesHoursFromAnHourOn() {
        assertEquals(listOf("0 min", "45 min", "1 hr", "1 hr 15 min", "2 hr"), listOf(0, 45, 60, 75, 120).map { formatDelay(it) })
    }

    @Test
    fun typeFromNameTakesTheFirstRuleThatMatches() {
        val names = listOf("RAJDHANI SF", "JAN SHATABDI", "HUMSAFAR SF", "SMPRK KRANTI", "DURONTO", "MAS SBC SF EXP", "GOA EXPRESS")
        assertEquals(
            listOf("Rajdhani", "Shatabdi", "Humsafar", "Sampark Kranti", "Duronto", "Superfast", "Express"),
            names.map { typeFromName(it) }
        )
    }
}
