package app.client.core.events;

/**
 * Posted when an incoming video call was rejected.
 */
public final class CallRejectedEvent {
}
