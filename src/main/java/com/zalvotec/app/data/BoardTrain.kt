package com.zalvotec.app.data

/** One train entry on a station board. */
data class BoardTrain(
    val number: String,
    val name: String,
    val type: String = "",
    val from: String = "",
    val to: String = "",
    val fromName: String? = null,
    val toName: String? = null,
    val startDate: String? = null,
    val schArr: String? = null,
    val expArr: String? = null,
    val arrDelay: Int = 0,
    val schDep: String? = null,
    val expDep: String? = null,
    val depDelay: Int = 0,
    val delayMin: Int = 0,
    val pf: String? = null,
    val isSource: Boolean = false,
    val isDestination: Boolean = false,
    val note: String? = null,
    val etaMin: Int = 0,
    /** Live run state ("" before data). */
    val state: String = "",
)
