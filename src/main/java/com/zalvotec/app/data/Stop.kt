package com.zalvotec.app.data

/**
 * Every field but code and name has a default, so a stop can be built from code and name alone;
 * empty strings mean the value is absent.
 */
data class Stop(
    val code: String,
    val name: String,
    val km: Int = 0,
    val isHalt: Boolean = false,
    val arr: String = "",
    val dep: String = "",
    val pf: String = "",
    val passed: Boolean = false,
    val current: Boolean = false,
    // Actual times — null if not reported
    val actArr: String? = null,
    val actDep: String? = null,
    // Delays at this station
    val arrDelay: Int = 0,
    val depDelay: Int = 0,
)
