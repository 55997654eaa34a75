/*
 * Stateless marker type; receivers distinguish an instance only by its class.
 */
package app.event;

public final class NameRequestedEvent {}
