package app.core.main.event;

/**
 * Asks the dashboard to reload its requests.
 */
public final class RefreshRequestsEvent {
}
