package app.core.common.event;

/**
 * Asks the speciality list to reload.
 */
public final class DoctorListingEvent {
}
