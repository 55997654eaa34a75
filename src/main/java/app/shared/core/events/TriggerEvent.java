package app.shared.core.events;

/**
 * Sent to the overall wallet page when it is to be shown.
 */
public final class TriggerEvent {
}
