package app.common.core.events;

/**
 * Posted when the doctor list is left with its back button.
 */
public final class BackNavigationEvent {
}
