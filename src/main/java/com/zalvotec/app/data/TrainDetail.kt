package com.zalvotec.app.data

/**
 * Full-detail model for one train: live position + route stations + a resolved
 * polyline + the stoppage list.
 */
data class TrainDetail(
    val number: String,
    val name: String,
    val type: String = "",
    val from: String = "",
    val to: String = "",
    val lat: Double = 0.0,
    val lng: Double = 0.0,
    val heading: Int = 0,
    val speedKmph: Int = 0,
    val progress: Double = 0.0,
    val status: String = "",
    val delayMin: Int = 0,
    val running: Boolean = false,
    val lastStation: String? = null,
    val nextStation: String? = null,
    val lastStationName: String? = null,
    val nextStationName: String? = null,
    val currentStationName: String? = null,
    val route: List<RouteStation> = emptyList(),
    val pathCovered: List<LatLng> = emptyList(),
    val pathRemaining: List<LatLng> = emptyList(),
    val stops: List<Stop> = emptyList(),
    val coaches: List<Coach> = emptyList(),
    val startDate: String = "",
    val lastUpdated: String = "",
    val fetchedAt: Long = 0L,
    /** Running dates of this train, or null when no list is available. */
    val runs: List<TrainRun>? = null,
    /** The shown run's date, or null when none is set. */
    val runDate: String? = null,
    /** True when the shown run is a past one. */
    val pastRun: Boolean = false,
    /** Km travelled since start, or -1 when unknown. */
    val trainKm: Double = -1.0,
)
