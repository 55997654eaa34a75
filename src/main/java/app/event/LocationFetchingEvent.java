package app.event;

/**
 * Sent while the current location is being fetched.
 */
public final class LocationFetchingEvent {
}
