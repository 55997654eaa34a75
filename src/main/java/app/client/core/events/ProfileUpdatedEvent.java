package app.client.core.events;

/**
 * Posted when the profile has been saved; the stored "user_data" holds the new values.
 */
public final class ProfileUpdatedEvent {
}
