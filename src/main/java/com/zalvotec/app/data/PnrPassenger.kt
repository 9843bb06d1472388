/*
 * Immutable passenger record; every field has a default, so PnrPassenger() needs no arguments.
 */
package com.zalvotec.app.data

data class PnrPassenger(
    val no: Int = 0,
    val booking: String? = null,
    val current: String? = null,
    val state: String? = null,
    val prediction: String? = null,
    val predictionPct: String? = null
)
