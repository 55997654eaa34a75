package app.shop.core.events;

/**
 * Posted when prescriptions have been uploaded to an existing order.
 */
public final class OrderPrescriptionsUploadedEvent {
}
