package app.core.common.events;

/**
 * Posted when an appointment changed (cancelled, rated), so appointment lists reload.
 */
public final class RefreshAppointmentsEvent {
}
