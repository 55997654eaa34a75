/*
 * Callbacks the return presenter uses to hand bank details, cancel reasons and the result of a
 * return submission to the screen.
 */
package com.belravel.b2c.ui.fragments.returns;

import com.belravel.b2c.data.network.models.responses.BankDetailsResponse;
import com.belravel.b2c.data.network.models.responses.CancelOrderReasonResponse;

import app.mvp.base.BaseView;

import java.util.ArrayList;

public interface ReturnView extends BaseView {
    void showBankDetails(BankDetailsResponse data);

    void showCancelReasons(ArrayList<CancelOrderReasonResponse.Data> cancelOrderReasonAvailableList);

    /**
     * Receives the server's message after a return request succeeds.
     */
    void onSuccess(String message);
}
