/*
 * Shows one top-level screen chosen by the shared mode state, inside the given padding. A station
 * picked in search is passed to the map through shared mutable state.
 */
package com.zalvotec.app.ui

import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.padding
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.ui.Modifier
import com.zalvotec.app.data.StationHit

@Composable
private fun AppRootContent(
    inner: PaddingValues,
    modeState: MutableState<AppMode>,
    mapSearchOpenState: MutableState<Boolean>,
    stationViewState: MutableState<StationHit?>,
    openStationState: MutableState<StationHit?>,
    backToStation: () -> Unit,
) {
    Box(modifier = Modifier.fillMaxSize().padding(inner)) {
        val mode = modeState.value
        when (mode) {
            // The map screen reads the pending station and sets it back to null through its
            // consumed callback. It also writes whether its search is open into
            // mapSearchOpenState.
            AppMode.MAP -> LiveMapScreen(
                onSearchOpenChange = { mapSearchOpenState.value = it },
                pendingStation = openStationState.value,
                onOpenStationConsumed = { openStationState.value = null },
            )
            // Setting the mode to MAP recomposes this Box into the map branch, which then receives
            // the station just stored as pending.
            AppMode.SEARCH -> SearchScreen(
                // Showing a station on the map switches back to the map mode
                onOpenStation = { st: StationHit ->
                    openStationState.value = st
                    stationViewState.value = st
                    modeState.value = AppMode.MAP
                },
            )
            AppMode.SETTINGS -> SettingsScreen()
        }
    }
}
