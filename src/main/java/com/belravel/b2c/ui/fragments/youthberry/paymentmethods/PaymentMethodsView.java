/*
 * View contract for the payment step: one method for each successful response type, plus a failure
 * method. The failure method takes the same UpdatePaymentResponse type as showPaymentUpdated, so a
 * failed update still hands its parsed response to the view.
 */
package com.belravel.b2c.ui.fragments.youthberry.paymentmethods;

import com.belravel.b2c.data.network.models.other.other.ModelPaymentMethod;
import com.belravel.b2c.data.network.models.responses.CreateOrderResponse;
import com.belravel.b2c.data.network.models.responses.IntiatePaymentResponse;
import com.belravel.b2c.data.network.models.responses.UpdatePaymentResponse;

import app.mvp.base.BaseView;

import java.util.ArrayList;

public interface PaymentMethodsView extends BaseView {
    void showPaymentMethods(ArrayList<ModelPaymentMethod> paymentMethods);

    void showPaymentInitiated(IntiatePaymentResponse response);

    void showOrderCreated(CreateOrderResponse response);

    void showPaymentUpdated(UpdatePaymentResponse responseModel);

    void showPaymentUpdateFailed(UpdatePaymentResponse responseModel);
}
