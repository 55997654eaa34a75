package app.event;

/**
 * The return reason picked for an order: the order, the reason id and text, and the comment typed.
 */
public final class ReturnOrderRequest {
    private final String orderId;
    private final String returnReasonId;
    private final String returnReason;
    private final String comment;

    public ReturnOrderRequest(String orderId, String returnReasonId, String returnReason, String comment) {
        this.orderId = orderId;
        this.returnReasonId = returnReasonId;
        this.returnReason = returnReason;
        this.comment = comment;
    }

    public String getOrderId() {
        return orderId;
    }

    public String getReturnReasonId() {
        return returnReasonId;
    }

    public String getReturnReason() {
        return returnReason;
    }

    public String getComment() {
        return comment;
    }
}
