package app.shared.core.events;

/**
 * Posted by the overall wallet page in answer to TriggerEvent.
 */
public final class RelayEvent {
}
