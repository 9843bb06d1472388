/*
 * Looks up a train by number and stores its detail as the selection. If the train is running, the
 * map moves to its live position; otherwise it moves to the first route stop. On success the
 * search text and results are cleared and the search is closed. On failure a toast explains the
 * error and the search stays as it was. The locating flag covers the whole call.
 */
package com.zalvotec.app.ui

import android.content.Context
import android.widget.Toast

import androidx.compose.runtime.MutableState

import com.zalvotec.app.data.ApiClient
import com.zalvotec.app.data.TrainDetail
import com.zalvotec.app.data.TrainHit
import com.zalvotec.app.data.friendlyError

import org.osmdroid.util.GeoPoint
import org.osmdroid.views.MapView

// ── Search ─────────────────────────────────────────────────────────────────────
internal suspend fun locateAndShow(
    number: String,
    mapView: MapView,
    context: Context,
    onSearchClose: () -> Unit,
    locating: MutableState<Boolean>,
    selected: MutableState<TrainDetail?>,
    searchQuery: MutableState<String>,
    searchResults: MutableState<List<TrainHit>>,
) {
    locating.value = true
    try {
        val detail = ApiClient.service.locateTrain(number)
        selected.value = detail
        // A latitude or longitude of exactly 0.0 counts as having no position, so the route
        // fallback is taken.
        if (detail.running && detail.lat != 0.0 && detail.lng != 0.0) {
            mapView.controller.setZoom(8.0)
            mapView.controller.animateTo(GeoPoint(detail.lat, detail.lng))
        } else {
            Toast.makeText(
                context,
                "${detail.number} isn't running right now — showing its route",
                Toast.LENGTH_SHORT,
            ).show()
            detail.route.firstOrNull()?.let { first ->
                mapView.controller.animateTo(GeoPoint(first.lat, first.lng))
            }
        }
        searchQuery.value = ""
        searchResults.value = emptyList()
        onSearchClose()
    } catch (e: Exception) {
        Toast.makeText(context, "Could not locate $number: ${e.friendlyError()}", Toast.LENGTH_SHORT).show()
    }
    // Reached after success or after any caught exception.
    locating.value = false
}
