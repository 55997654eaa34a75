package app.event;

/**
 * Posted when the user goes on from the distinct test profile dialog.
 */
public final class TestProfileProceedEvent {
}
