/*
 * Marker type with no state; an instance signals only through its class.
 */
package app.event;

public final class MessageSentEvent {}
