package app.event;

/**
 * Asks the consultation history list to reload.
 */
public final class ConsultationHistoryDetailsEvent {
}
