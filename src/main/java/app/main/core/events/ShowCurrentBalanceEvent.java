package app.main.core.events;

/**
 * Asks the wallet screen to show the current balance.
 */
public final class ShowCurrentBalanceEvent {
}
