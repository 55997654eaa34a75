package app.shared.common.events;

/**
 * Asks the test list to go on with the selected tests.
 */
public final class SubmitSelectedTestsEvent {
}
