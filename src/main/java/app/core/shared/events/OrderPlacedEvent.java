package app.core.shared.events;

/**
 * Posted when an order has been placed.
 */
public final class OrderPlacedEvent {
}
