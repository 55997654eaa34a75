package app.main.core.events;

/**
 * Asks the address list to reload.
 */
public final class AddressRefreshEvent {
}
