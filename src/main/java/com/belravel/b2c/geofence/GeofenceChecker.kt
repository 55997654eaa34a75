/*
 * Tests whether a point lies inside a polygon of latitude/longitude vertices by ray casting.
 * containsPoint pairs each vertex with the next, wrapping the last back to the first, and counts
 * the edges that rayCrossesSegment says a ray from the point toward larger longitude crosses.
 * Negative longitudes are shifted by 360 first.
 */
package com.belravel.b2c.geofence

class GeofenceChecker {
    fun rayCrossesSegment(point: GeoPoint, _a: GeoPoint, _b: GeoPoint): Boolean {
        var pX: Double = point.longitude
        var pY: Double = point.latitude
        val aX: Double = _a.longitude
        val aY: Double = _a.latitude
        val bX: Double = _b.longitude
        val bY: Double = _b.latitude
        var ax = aX
        var ay = aY
        var bx = bX
        var by = bY
        // Swaps the endpoints so a is the lower one by latitude, which the band test and slope
        // comparison below assume.
        if (ay > by) {
            ax = bX
            ay = bY
            bx = aX
            by = aY
        }
        // alter longitude to cater for 180 degree crossings
        if (pX < 0) {
            pX += 360
        }
        if (ax < 0) {
            ax += 360
        }
        if (bx < 0) {
            bx += 360
        }
        // Lifting a point level with a vertex keeps a shared vertex from being counted for both
        // edges that meet there.
        if (pY == ay || pY == by) pY += 0.00000001
        if (pY > by || pY < ay || pX > Math.max(ax, bx)) return false
        if (pX < Math.min(ax, bx)) return true
        var red = Double.MAX_VALUE
        // The ray crosses when the slope from a to the point is at least the edge's slope. Either
        // slope stays MAX_VALUE when its x difference is zero.
        if (ax != bx) {
            red = (by - ay) / (bx - ax)
        }
        var blue = Double.MAX_VALUE
        if (ax != pX) {
            blue = (pY - ay) / (pX - ax)
        }
        return blue >= red
    }

    // Ray casting: counts the polygon edges crossed by a ray from the point
    fun containsPoint(lati: Double, latl: Double, vertices: ArrayList<GeoPoint>): Boolean {
        val point = GeoPoint(lati, latl)
        var intersectCount = 0
        val vertexCount = vertices.size
        // An empty vertex list runs no iterations and counts as outside.
        for (j in 0 until vertexCount) {
            val i = (j + 1) % vertexCount
            if (rayCrossesSegment(point, vertices[j], vertices[i])) intersectCount++
        }
        return intersectCount % 2 == 1 // odd = inside, even = outside;
    }
}
