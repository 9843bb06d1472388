package com.zalvotec.app.data

/** A list of trains with their count and the zoom level. */
data class TrainsResponse(
    val count: Int,
    val zoom: Int,
    val trains: List<Train>,
)
