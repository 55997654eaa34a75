package com.belravel.b2c.geofence

/**
 * A vertex of a served region, or the device's position, as GeofenceChecker reads them.
 */
data class GeoPoint(val latitude: Double, val longitude: Double)
