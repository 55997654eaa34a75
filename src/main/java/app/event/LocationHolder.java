/*
 * Wraps a Google Maps LatLng coordinate pair, set in the constructor and returned by the getter.
 */
package app.event;

import com.google.android.gms.maps.model.LatLng;

public final class LocationHolder {
    private LatLng latLng;

    public LocationHolder(LatLng location) {
        this.latLng = location;
    }

    public final LatLng getLatLng() {
        return latLng;
    }
}
