package app.core.main.event;

/**
 * Asks the dashboard to reload everything.
 */
public final class RefreshDashboardEvent {
}
