/*
 * Screen callbacks for AcceptOrderPresenter, one per outcome. Errors arrive through BaseView's
 * onError.
 */
package com.belravel.b2c.ui.fragments.acceptOrder;

import com.belravel.b2c.data.network.models.responses.CancelOrderReasonResponse;
import com.belravel.b2c.data.network.models.responses.OrderDetailsResponse;

import app.mvp.base.BaseView;

import java.text.ParseException;
import java.util.ArrayList;

public interface AcceptOrderView extends BaseView {
    void showOrderAccepted(String result);
    void showOrderStatusUpdated(String result);
    void showRescheduled(String message);
    void showCancelled(String message);
    void showCancelReasons(ArrayList<CancelOrderReasonResponse.Data> reasons);
    /**
     * May throw ParseException, which AcceptOrderPresenter's onOrderDetailsLoaded lets propagate.
     */
    void showOrderDetails(OrderDetailsResponse response) throws ParseException;
    void showTestUpdated(String message);
    /**
     * Receives DiagnosticMessageCallback notices, separate from onError.
     */
    void showTestUpdateFailed(String message);
}
