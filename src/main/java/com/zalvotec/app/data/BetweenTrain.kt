package com.zalvotec.app.data

/** One train running between two stations. */
data class BetweenTrain(
    val number: String,
    val name: String,
    val type: String? = null,
    val fromCode: String = "",
    val fromName: String = "",
    val toCode: String = "",
    val toName: String = "",
    val dep: String = "",
    val arr: String = "",
    val duration: String = "",
    val runDays: String = "",
    val runDaysBits: String? = null,
)
