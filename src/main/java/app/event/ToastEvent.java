/*
 * Stateless marker type; an instance signals only through its class.
 */
package app.event;

public final class ToastEvent {}
