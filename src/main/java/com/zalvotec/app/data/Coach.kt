/*
 * Pairs a class with a code, both defaulting to empty strings.
 */
package com.zalvotec.app.data

data class Coach(
    val cls: String = "",
    val code: String = ""
)
