package app.event;

/**
 * Posted when a locker address has been added.
 */
public final class AddressAddedEvent {
}
