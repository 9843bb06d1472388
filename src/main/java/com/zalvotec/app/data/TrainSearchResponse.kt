package com.zalvotec.app.data

/** Train search results. */
data class TrainSearchResponse(
    val results: List<TrainHit> = emptyList(),
)
