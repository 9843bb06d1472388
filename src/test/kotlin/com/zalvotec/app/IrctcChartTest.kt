package com.zalvotec.app

import com.zalvotec.app.data.IrctcChart
import com.zalvotec.app.data.friendlyError
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/** The online-charts client against the stand-in; each case takes a date of its own, as results are cached. */
@RunWith(RobolectricTestRunner::class)
class IrctcChartTest {
    /**
     * The refusal flag is shared with other tests, one of which turns it on.
     */
    @Before
    fun standIn() {
        StandIn.server.refuseCharts = false
    }

    @Test
    fun berthTypesComeFromTheCodeOrTheBayPatternOfTheSecondChart() = runBlocking {
        // Each case uses its own date, as fetch results are cached.
        val chart = IrctcChart.fetch("12951", "MMCT", "2026-11-01")
        assertEquals("MMCT", chart.chartStation)
        assertEquals("2026-11-01 16:30", chart.chartTwoAt)
        val byCoach = chart.coaches.associate { c -> c.coach to c.berths.map { "${it.no} ${it.type}" } }
        // Berth 2 of B1 was released by chart two, so it is vacant only when chart type 2 is asked.
        assertEquals(listOf("2 Middle", "5 Middle", "8 Side upper"), byCoach["B1"])
        // A1 (2A) has no berth codes: its types come from the 2A bay pattern.
        assertEquals(listOf("5 Side lower"), byCoach["A1"])
        // B1 has 3 vacant berths and A1 has 1, in the coaches' order.
        assertEquals(listOf(3, 1), chart.coaches.map { it.vacant })
    }

    @Test
    fun anUnpreparedChartIsCachedAndA403IsBlocked() = runBlocking {
        val first = IrctcChart.fetch("12002", "NDLS", "2026-11-02")
        assertFalse(first.available)
        assertEquals("Chart not prepared", first.message)
        StandIn.server.refuseCharts = true
        // The equal result while charts are refused shows this second fetch was answered from the
        // cache.
        assertEquals(first, IrctcChart.fetch("12002", "NDLS", "2026-11-02"))
        // A new date misses the cache, so this call reaches the server and gets its 403.
        val e = runCatching { IrctcChart.fetch("12951", "MMCT", "2026-11-03") }.exceptionOrNull()
        assertEquals(IrctcChart.Blocked::class, e!!::class)
        assertEquals("IRCTC blocked this network", e.friendlyError())
    }
}
