package com.zalvotec.app.data

/** Where the selected run is along its printed timetable, right now. */
data class ScheduleLive(
    val running: Boolean = false,
    val state: String = "",
    val currentCode: String = "",
    val currentName: String = "",
    val lastUpdated: String = ""
)
