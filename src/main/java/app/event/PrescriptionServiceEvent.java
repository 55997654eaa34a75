/*
 * Marker type with no fields or methods; only its class identifies it.
 */
package app.event;

public final class PrescriptionServiceEvent {}
