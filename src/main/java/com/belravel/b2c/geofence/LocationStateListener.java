/*
 * Callback through which GeofenceTracker's settings check reports that location can be used.
 */
package com.belravel.b2c.geofence;

public interface LocationStateListener {
    void onResult(boolean enabled);
}
