/*
 * Pairs a catalog station with its trains, defaulting to a four-hour window and no trains.
 */
package com.zalvotec.app.data

data class StationMap(
    val station: StationHit,
    val hours: Int = 4,
    val pending: Int = 0,
    val count: Int = 0,
    val trains: List<Train> = emptyList()
)
