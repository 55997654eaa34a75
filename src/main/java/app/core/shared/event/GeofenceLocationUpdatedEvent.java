package app.core.shared.event;

/**
 * Posted when location tracking for the geofence (re)starts.
 */
public final class GeofenceLocationUpdatedEvent {
}
