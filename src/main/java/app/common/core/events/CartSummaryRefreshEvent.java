package app.common.core.events;

/**
 * Asks the order and diagnostic summaries to reload (e.g. after a coupon was applied).
 */
public final class CartSummaryRefreshEvent {
}
