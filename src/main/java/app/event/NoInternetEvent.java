package app.event;

/**
 * Posted when a request failed for lack of a connection.
 */
public final class NoInternetEvent {
}
