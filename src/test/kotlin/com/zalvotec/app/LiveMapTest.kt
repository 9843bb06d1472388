package com.zalvotec.app

import android.view.MotionEvent
import androidx.compose.runtime.mutableStateOf
import androidx.compose.ui.graphics.toArgb
import androidx.compose.ui.test.hasSetTextAction
import androidx.compose.ui.test.onNodeWithContentDescription
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performScrollTo
import androidx.compose.ui.test.performTextInput
import com.zalvotec.app.data.TrainDetail
import com.zalvotec.app.data.TrainHit
import com.zalvotec.app.ui.locateAndShow
import com.zalvotec.app.ui.selectTrain
import com.zalvotec.app.ui.theme.RouteCovered
import com.zalvotec.app.ui.theme.RouteRemaining
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.osmdroid.util.GeoPoint
import org.osmdroid.views.overlay.MapEventsOverlay
import org.osmdroid.views.overlay.Marker
import org.osmdroid.views.overlay.Polyline
import org.robolectric.shadows.ShadowToast

/** Jobs 2 to 5: the live map, its train search, a train's detail and its coaches' vacancy. */
class LiveMapTest : AppTest() {
    private fun markers() = mapView().overlays.filterIsInstance<Marker>()

    /**
     * The times are zero and the action is ACTION_UP. The tap handlers called below are given just
     * this event's coordinates.
     */
    private fun tap(x: Float, y: Float) = MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, x, y, 0)

    private fun tapTrain(number: String) {
        // Markers arrive from the server's /trains answer, so the test polls until one whose title
        // starts with this number is on the map.
        waitFor("train $number") { markers().any { it.title.startsWith(number) } }
        val map = mapView()
        val marker = markers().first { it.title.startsWith(number) }
        // The marker's map position is turned into screen pixels through the current projection,
        // so the synthetic tap lands on the marker itself.
        val p = map.projection.toPixels(marker.position, null)
        // True means the marker took the tap. That tap opens the detail which the callers then
        // wait for.
        assertTrue(marker.onSingleTapConfirmed(tap(p.x.toFloat(), p.y.toFloat()), map))
    }

    /**
     * Opens the map's train search, types into its one text field, and picks a suggestion by its
     * displayed name once the server's results have arrived.
     */
    private fun searchAndPick(query: String, name: String) {
        compose.onNodeWithContentDescription("Search trains").performClick()
        compose.onNodeWithText("Search stations").assertExists()
        compose.onNode(hasSetTextAction()).performTextInput(query)
        waitForText(name)
        compose.onNodeWithText(name).performClick()
    }

    @Test
    fun runningTrainsShowAsMarkersAndReloadAsTheMapMoves() {
        waitFor("markers") { markers().isNotEmpty() }
        assertEquals(
            setOf("12951 MUMBAI RAJDHANI", "12002 NDLS BPL SHATABDI", "12301 HOWRAH RAJDHANI"),
            markers().map { it.title }.toSet()
        )
        // At 15:00 only the Chennai train runs; moving the map south reloads the markers.
        StandIn.at(StandIn.SIX_AM.withHour(15))
        mapView().controller.setCenter(GeoPoint(13.0, 79.0))
        // Comparing against a one-element list also proves that the three morning markers were
        // removed, not just that a new one was added.
        waitFor("the Chennai train") { markers().map { it.title } == listOf("12609 MAS SBC SF EXP") }
    }

    @Test
    fun mapSearchLocatesRunningAndRestingTrains() {
        searchAndPick("shatabdi", "NDLS BPL SHATABDI")
        waitForText("Live Trains")
        compose.onNodeWithText("Departed New Delhi").assertExists()
        // Picking a running train zooms the map to level 8. The 0.01 tolerance allows for a
        // fractional zoom level.
        assertEquals(8.0, mapView().zoomLevelDouble, 0.01)

        searchAndPick("12609", "MAS SBC SF EXP")
        waitForText("Live Trains")
        assertEquals("12609 isn't running right now — showing its route", ShadowToast.getTextOfLatestToast())
        compose.onNodeWithText("Not running").assertExists()

        // Opening the search and closing it without a pick must leave the map screen showing.
        compose.onNodeWithContentDescription("Search trains").performClick()
        compose.onNodeWithContentDescription("Close").performClick()
        compose.onNodeWithText("Live Trains").assertExists()

        val selected = mutableStateOf<TrainDetail?>(null)
        runBlocking {
            locateAndShow("99999", mapView(), compose.activity, {}, mutableStateOf(false), selected,
                mutableStateOf("99999"), mutableStateOf(emptyList<TrainHit>()))
        }
        assertEquals("Could not locate 99999: not found", ShadowToast.getTextOfLatestToast())
    }

    @Test
    fun aTrainsDetailShowsRefreshesAndClosesOnAMapTap() {
        tapTrain("12951")
        waitForText("MUMBAI RAJDHANI")
        compose.onNodeWithText("10 min late").assertExists()
        compose.onNodeWithText("Departed Kota Jn").assertExists()
        compose.onNodeWithText("82%").assertExists()
        compose.onNodeWithText("Kota Jn (KOTA)").performScrollTo()
        val lines = mapView().overlays.filterIsInstance<Polyline>()
        // The route is drawn as two polylines, the covered part first and the remaining part
        // second, told apart by their outline colours.
        assertEquals(listOf(RouteCovered.toArgb(), RouteRemaining.toArgb()), lines.map { it.outlinePaint.color })
        assertEquals(5, lines[0].actualPoints.size)
        assertEquals(2, lines[1].actualPoints.size)

        // At 08:00 the train has run further, so a refreshed detail must raise the progress from
        // 82% to 95%.
        StandIn.at(StandIn.SIX_AM.withHour(8))
        compose.onNodeWithContentDescription("Refresh").performScrollTo().performClick()
        waitForText("95%")

        val map = mapView()
        // A tap at (5, 5), away from any marker, goes to the single MapEventsOverlay. Its handling
        // closes the detail panel, which the check below confirms.
        assertTrue(map.overlays.filterIsInstance<MapEventsOverlay>().single().onSingleTapConfirmed(tap(5f, 5f), map))
        compose.waitForIdle()
        compose.onNodeWithText("MUMBAI RAJDHANI").assertDoesNotExist()
    }

    @Test
    fun selectTrainFallsBackToLocatingWhenTheTrainIsNotRunning() {
        val selected = mutableStateOf<TrainDetail?>(null)
        runBlocking { selectTrain("12609", compose.activity, selected) }
        assertEquals("12609", selected.value?.number)
        assertFalse(selected.value!!.running)
    }

    @Test
    fun coachesShowVacancyAndAnOpenCoachListsItsVacantBerths() {
        tapTrain("12951")
        waitForText("3 vacant")
        compose.onNodeWithText("1 vacant").assertExists()
        // The coaches' row scrolls only sideways: scrolling the panel to the next heading shows it.
        compose.onNodeWithText("Stops").performScrollTo()
        compose.onNodeWithText("B1").performClick()
        // B1's list holds berths 2, 5 and 8. The third code of B1's berth pattern makes berth 8 a
        // side upper.
        for (berth in listOf("Berth 2", "Berth 5", "Berth 8", "Side upper")) waitForText(berth)
        // Opening A1 replaces B1's list, so Berth 8 must disappear. A1's one free berth takes its
        // type from the 2A bay pattern.
        compose.onNodeWithText("A1").performClick()
        waitForText("Side lower")
        compose.onNodeWithText("Berth 8").assertDoesNotExist()

        tapTrain("12002")
        waitForText("Chart not prepared")
    }
}
