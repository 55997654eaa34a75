package app.core.main.events;

/**
 * Asks the order details screen to show its ordered items page.
 */
public final class ShowOrderedItemsEvent {
}
