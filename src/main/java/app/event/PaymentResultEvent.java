package app.event;

/**
 * Posted when an appointment payment has been settled.
 */
public final class PaymentResultEvent {
}
