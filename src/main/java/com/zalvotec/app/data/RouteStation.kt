/*
 * Immutable route stop; code, name, km, lat and lng are all required, with no defaults.
 */
package com.zalvotec.app.data

data class RouteStation(
    val code: String,
    val name: String,
    val km: Int,
    val lat: Double,
    val lng: Double
)
