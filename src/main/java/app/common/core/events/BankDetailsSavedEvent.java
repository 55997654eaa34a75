package app.common.core.events;

/**
 * Posted when bank details have been saved.
 */
public final class BankDetailsSavedEvent {
}
