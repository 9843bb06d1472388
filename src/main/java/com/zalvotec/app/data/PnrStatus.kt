/*
 * Immutable value holding one lookup result: an ok flag and error text sit beside the trip fields,
 * the chartPrepared and cancelled flags, and a nullable list of PnrPassenger entries.
 */
package com.zalvotec.app.data

/**
 * Every property has a default, so an instance can set only pnr, ok and error and leave the rest
 * at null, false or zero; a null passengers list is distinct from an empty one.
 */
data class PnrStatus(
    val pnr: String = "",
    val ok: Boolean = false,
    val error: String? = null,
    val trainNo: String? = null,
    val trainName: String? = null,
    val doj: String? = null,
    val cls: String? = null,
    val quota: String? = null,
    val fromCode: String? = null,
    val fromName: String? = null,
    val toCode: String? = null,
    val toName: String? = null,
    val departure: String? = null,
    val arrival: String? = null,
    val duration: String? = null,
    val platform: String? = null,
    val chartPrepared: Boolean = false,
    val cancelled: Boolean = false,
    val trainStatus: String? = null,
    val fare: String? = null,
    val message: String? = null,
    val passengers: List<PnrPassenger>? = null,
    val fetchedAt: Long = 0
)
