package com.zalvotec.app.data

/** A station from the catalog. */
data class StationHit(
    val code: String,
    val name: String,
    val lat: Double = 0.0,
    val lng: Double = 0.0
)
