package app.main.core.events;

/**
 * Posted when the wallet's monthly tab is selected.
 */
public final class MonthlyTabSelectedEvent {
}
