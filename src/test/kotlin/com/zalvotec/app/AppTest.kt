package com.zalvotec.app

import android.graphics.Bitmap
import android.graphics.Canvas
import android.net.ConnectivityManager
import android.view.View
import android.view.ViewGroup
import androidx.compose.ui.test.junit4.v2.createAndroidComposeRule
import androidx.compose.ui.test.onAllNodesWithText
import androidx.test.core.app.ApplicationProvider
import com.zalvotec.stubs.StandInServer
import java.time.Clock
import java.time.ZonedDateTime
import org.junit.Rule
import org.junit.rules.ExternalResource
import org.junit.runner.RunWith
import org.osmdroid.views.MapView
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

/** The stand-in server that the app is pointed at, started once for all tests. */
object StandIn {
    /** The clock every test starts at: 06:00 in India, 12 December 2026. */
    val SIX_AM: ZonedDateTime = ZonedDateTime.of(2026, 12, 12, 6, 0, 0, 0, StandInServer.IST)

    /**
     * The properties are set inside the lazy block, so the first read of server, in the order-0
     * rule's before(), sets them before the order-1 rule launches the activity.
     */
    val server: StandInServer by lazy {
        StandInServer().start().also {
            System.setProperty("zalvotec.apiBaseUrl", it.apiUrl)
            System.setProperty("zalvotec.chartBaseUrl", it.chartsUrl)
        }
    }

    /**
     * Every answer is computed from this clock. Tests also call this partway through, as with
     * withHour(15) or withHour(8), to move the trains on.
     */
    fun at(time: ZonedDateTime) {
        server.clock = Clock.fixed(time.toInstant(), StandInServer.IST)
    }
}

/** Starts MainActivity, offline for map tiles, against the stand-in server at 06:00. */
@RunWith(RobolectricTestRunner::class)
abstract class AppTest {
    @get:Rule(order = 0)
    val standIn = object : ExternalResource() {
        override fun before() {
            StandIn.at(StandIn.SIX_AM)
            StandIn.server.refuseCharts = false
            val app = ApplicationProvider.getApplicationContext<android.app.Application>()
            shadowOf(app.getSystemService(ConnectivityManager::class.java)).setActiveNetworkInfo(null)
        }
    }

    @get:Rule(order = 1)
    val compose = createAndroidComposeRule<MainActivity>()

    /** Waits up to ten seconds of real time, as the stand-in answers on threads of its own. */
    fun waitFor(what: String, condition: () -> Boolean) {
        // Each pass sleeps 20 ms of wall time for the server's threads and advances the compose
        // clock by the same 20 ms, so pending recompositions run. The check fails the test once
        // ten seconds have passed.
        val end = System.currentTimeMillis() + 10_000
        while (!condition()) {
            check(System.currentTimeMillis() < end) { "Still waiting for $what" }
            Thread.sleep(20)
            compose.mainClock.advanceTimeBy(20)
        }
    }

    fun waitForText(text: String, substring: Boolean = false) =
        waitFor(text) { compose.onAllNodesWithText(text, substring).fetchSemanticsNodes().isNotEmpty() }

    fun mapView(): MapView {
        fun find(v: View): MapView? = v as? MapView
            ?: (v as? ViewGroup)?.let { g -> (0 until g.childCount).firstNotNullOfOrNull { find(g.getChildAt(it)) } }
        // Drawing the map once onto a bitmap of its own size means its projection and overlays
        // have been through a draw before callers tap or read them. The !! fails the test when no
        // MapView is on screen.
        return find(compose.activity.window.decorView)!!.also { it.draw(Canvas(Bitmap.createBitmap(it.width, it.height, Bitmap.Config.ARGB_8888))) }
    }
}
