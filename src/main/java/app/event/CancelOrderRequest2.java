package app.event;

/**
 * The cancel reason picked for an order: the order, the id of the reason and the comment typed.
 * {@link #getReason()} is the reason id too (what the cancel request sends as cancel_reason_id).
 */
public final class CancelOrderRequest2 {
    private final String orderId;
    private final String reasonId;
    private final String comment;

    public CancelOrderRequest2(String orderId, String reasonId, String comment) {
        this.orderId = orderId;
        this.reasonId = reasonId;
        this.comment = comment;
    }

    public String getOrderId() {
        return orderId;
    }

    public String getReasonId() {
        return reasonId;
    }

    public String getComment() {
        return comment;
    }

    /** The reason id, under the name OrderDetailsMainFragment reads. */
    public String getReason() {
        return reasonId;
    }
}
