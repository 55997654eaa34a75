/*
 * Stateless marker type; an instance carries meaning only through its class.
 */
package app.event;

public final class LabTestServiceEvent {}
