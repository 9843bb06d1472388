/*
 * Disposal handle that removes the events overlay from the map when its effect is disposed.
 */
package com.zalvotec.app.ui

import androidx.compose.runtime.DisposableEffectResult

import org.osmdroid.views.MapView
import org.osmdroid.views.overlay.MapEventsOverlay

class MapOverlayRemover(
    private val mapView: MapView,
    private val overlay: MapEventsOverlay,
) : DisposableEffectResult {
    override fun dispose() {
        mapView.overlays.remove(overlay)
    }
}
