package app.core.common.events;

/**
 * Posted by the notifications screen's "read all" action.
 */
public final class EmptyHolder {
}
