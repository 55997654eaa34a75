/*
 * Marker type with no state; receivers distinguish it only by class.
 */
package app.event;

public final class InfoEvent {}
