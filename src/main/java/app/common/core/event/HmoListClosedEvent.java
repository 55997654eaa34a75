package app.common.core.event;

/**
 * Posted when the HMO list is left.
 */
public final class HmoListClosedEvent {
}
