package app.main.core.events;

/**
 * Asks the wallet screen to show the total earned.
 */
public final class ShowOverallEarnedEvent {
}
