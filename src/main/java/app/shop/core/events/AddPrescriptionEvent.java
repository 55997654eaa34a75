package app.shop.core.events;

/**
 * Posted when the user goes on from the prescription upload screen.
 */
public final class AddPrescriptionEvent {
}
