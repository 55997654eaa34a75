package app.client.core.events;

/**
 * Asks the order details screen to reload.
 */
public final class OrderDetailsRefreshEvent {
}
