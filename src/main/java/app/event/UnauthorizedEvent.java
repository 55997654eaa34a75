package app.event;

/**
 * Posted when the server answered 401: the session is over.
 */
public final class UnauthorizedEvent {
}
