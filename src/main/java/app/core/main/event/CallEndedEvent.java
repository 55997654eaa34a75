package app.core.main.event;

/**
 * Posted when a call has ended; call screens close on it.
 */
public final class CallEndedEvent {
}
