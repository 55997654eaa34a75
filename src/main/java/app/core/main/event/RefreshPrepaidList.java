package app.core.main.event;

/**
 * Asks the QuickTeller provider list to reload.
 */
public final class RefreshPrepaidList {
}
