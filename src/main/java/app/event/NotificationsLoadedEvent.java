package app.event;

/**
 * Posted when a page of notifications has been shown.
 */
public final class NotificationsLoadedEvent {
}
