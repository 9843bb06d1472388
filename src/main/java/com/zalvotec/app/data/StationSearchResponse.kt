/*
 * Wraps a list of catalog stations, which is empty when none are given.
 */
package com.zalvotec.app.data

data class StationSearchResponse(val results: List<StationHit> = emptyList())
