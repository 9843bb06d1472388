package com.zalvotec.app.data

/** Full timetable for one train. */
data class TrainSchedule(
    val number: String,
    val name: String,
    val fromCode: String = "",
    val fromName: String = "",
    val toCode: String = "",
    val toName: String = "",
    val stations: List<ScheduleStop> = emptyList(),
    val live: ScheduleLive? = null,
)
