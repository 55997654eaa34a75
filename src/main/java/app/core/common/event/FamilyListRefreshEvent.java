package app.core.common.event;

/**
 * Asks the patient (family member) list to reload.
 */
public final class FamilyListRefreshEvent {
}
