package app.common.core.events;

/**
 * Sent to the monthly wallet page when it is to be shown.
 */
public final class LoadFragment {
}
