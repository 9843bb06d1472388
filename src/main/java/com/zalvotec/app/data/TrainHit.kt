/*
 * Holds a train number and its name as one value.
 */
package com.zalvotec.app.data

/**
 * Two instances are equal only when both fields match.
 */
data class TrainHit(val number: String, val name: String)
