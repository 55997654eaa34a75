package app.main.core.events;

/**
 * Posted when the wallet's overall tab is selected.
 */
public final class OverallTabSelectedEvent {
}
