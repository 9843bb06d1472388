package com.zalvotec.app.ui

/** A previously-checked PNR + the train details from that lookup. */
private data class PnrHistory(
    val pnr: String,
    val trainNo: String,
    val trainName: String,
    val doj: String,
    val from: String,
    val to: String,
    val status: String,
)
