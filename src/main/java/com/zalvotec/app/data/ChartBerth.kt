package com.zalvotec.app.data

/** One berth allocation from a chart. */
data class ChartBerth(
    val no: Int = 0,
    val type: String = "",
    val from: String = "",
    val to: String = "",
)
