package app.shared.core.events;

/**
 * Posted when an appointment's details have been updated.
 */
public final class AppointmentDetailUpdatedEvent {
}
