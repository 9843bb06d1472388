/*
 * Handles map taps: a single tap closes the info panel and clears the selected train.
 */
package com.zalvotec.app.ui

import androidx.compose.runtime.MutableState

import com.zalvotec.app.data.TrainDetail

import org.osmdroid.events.MapEventsReceiver
import org.osmdroid.util.GeoPoint

class MapScreenTapReceiver internal constructor(
    private val infoOpen: MutableState<Boolean>,
    private val selected: MutableState<TrainDetail?>,
) : MapEventsReceiver {
    override fun singleTapConfirmedHelper(p: GeoPoint): Boolean {
        var handled = false
        if (infoOpen.value) {
            infoOpen.value = false
            handled = true
        }
        if (selected.value != null) {
            selected.value = null
            handled = true
        }
        // Reports the tap as consumed only if it closed the panel or cleared a selection; long
        // presses are never consumed.
        return handled
    }

    override fun longPressHelper(p: GeoPoint): Boolean = false
}
