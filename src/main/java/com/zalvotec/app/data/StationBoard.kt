package com.zalvotec.app.data

/** A station's printed timetable over a window, grouped by train. */
data class StationBoard(
    val code: String,
    val name: String = "",
    val lat: Double = 0.0,
    val lng: Double = 0.0,
    val hours: Int = 4,
    val fetchedAt: Long = 0,
    val count: Int = 0,
    val trains: List<BoardTrain> = emptyList()
)
