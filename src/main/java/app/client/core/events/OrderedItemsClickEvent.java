package app.client.core.events;

/**
 * Posted when the ordered items of an order are tapped.
 */
public final class OrderedItemsClickEvent {
}
