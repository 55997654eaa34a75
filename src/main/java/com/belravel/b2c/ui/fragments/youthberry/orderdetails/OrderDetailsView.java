/*
 * Result hooks for the order-details screen: full order details, an invoice message, the list of
 * cancel reasons and the raw cancel result string.
 */
package com.belravel.b2c.ui.fragments.youthberry.orderdetails;

import com.belravel.b2c.data.network.models.responses.CancelOrderReasonResponse;
import com.belravel.b2c.data.network.models.responses.OrderDetailsResponse;

import app.mvp.base.BaseView;

import java.util.ArrayList;

public interface OrderDetailsView extends BaseView {
    void showOrderDetails(OrderDetailsResponse response);

    void showInvoice(String message);

    void showCancelReasons(ArrayList<CancelOrderReasonResponse.Data> reasons);

    void showCancelResult(String message);
}
