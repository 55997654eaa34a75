package app.event;

/**
 * Asks the HMO list screen to close.
 */
public final class FinishScreenEvent {
}
