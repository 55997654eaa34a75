package app.main.common.event;

/**
 * Posted when the wallet balance changed.
 */
public final class WalletUpdatedEvent {
}
