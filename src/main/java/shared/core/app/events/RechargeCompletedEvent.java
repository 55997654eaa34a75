package shared.core.app.events;

/**
 * Posted when a QuickTeller recharge or bill payment went through.
 */
public final class RechargeCompletedEvent {
}
