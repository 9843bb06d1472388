/*
 * Immutable latitude and longitude pair with data-class equality and copy.
 */
package com.zalvotec.app.data

data class LatLng(val lat: Double, val lng: Double)
