package com.zalvotec.app.data

/** One stop of a train's printed schedule. */
data class ScheduleStop(
    val code: String,
    val name: String,
    val arr: String = "",
    val dep: String = "",
    val day: Int = 1,
    val km: Int = 0
)
