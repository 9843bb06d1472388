package com.zalvotec.app.data

/**
 * One run of a train: a date, a state and an optional label.
 */
data class TrainRun(
    val date: String,
    val state: String = "",
    val label: String = "",
)
