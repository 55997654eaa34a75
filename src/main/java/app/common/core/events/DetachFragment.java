package app.common.core.events;

/**
 * Posted by the monthly wallet page in answer to LoadFragment.
 */
public final class DetachFragment {
}
