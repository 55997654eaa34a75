package app.core.common.events;

/**
 * Asks the appointment details screen to reload.
 */
public final class RefreshAppointmentDetailsEvent {
}
