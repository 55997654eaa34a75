package app.event;

/**
 * Asks the notification lists to mark every notification as read.
 */
public final class ReadAllEvent {
}
