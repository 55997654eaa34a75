package app.event;

/**
 * Posted when a push message says an appointment was missed.
 */
public final class AppointmentMissedEvent {
}
