/*
 * Holds one train's chart status for a date, with boarding and chart stations, two chart times and
 * coaches.
 */
package com.zalvotec.app.data

/**
 * With all defaults, an instance is available, unprepared and has no coaches.
 */
data class TrainChart(
    val available: Boolean = true,
    val prepared: Boolean = false,
    val message: String = "",
    val trainNo: String = "",
    val date: String = "",
    val boarding: String = "",        // boarding station
    val chartStation: String = "",    // where the chart was prepared
    val chartOneAt: String = "",
    val chartTwoAt: String = "",
    val coaches: List<ChartCoach> = emptyList(),
)
