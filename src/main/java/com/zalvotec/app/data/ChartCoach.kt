/*
 * Holds one coach's chart entry: its class, a vacant count and its berths, each defaulting to
 * empty or zero.
 */
package com.zalvotec.app.data

data class ChartCoach(
    val coach: String = "",
    val cls: String = "",
    val vacant: Int = 0,
    val berths: List<ChartBerth> = emptyList()
)
