/*
 * Holds an immutable snapshot of one train: identity, route ends, coordinates, heading, speed and
 * progress.
 */
package com.zalvotec.app.data

data class Train(
    val number: String,
    val name: String,
    val type: String,
    val from: String,
    val to: String,
    val lat: Double,
    val lng: Double,
    val heading: Int,
    val speedKmph: Int,
    val progress: Double,
)
