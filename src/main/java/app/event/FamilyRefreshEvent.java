package app.event;

/**
 * Asks the family member list to reload.
 */
public final class FamilyRefreshEvent {
}
