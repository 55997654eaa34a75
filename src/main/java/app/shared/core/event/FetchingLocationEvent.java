package app.shared.core.event;

/**
 * Sent while the current location is being fetched.
 */
public final class FetchingLocationEvent {
}
