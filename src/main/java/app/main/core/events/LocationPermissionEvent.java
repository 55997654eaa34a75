package app.main.core.events;

/**
 * Sent when the location permission has been granted.
 */
public final class LocationPermissionEvent {
}
