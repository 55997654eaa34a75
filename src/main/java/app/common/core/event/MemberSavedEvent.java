package app.common.core.event;

/**
 * Posted when a family member has been saved.
 */
public final class MemberSavedEvent {
}
