/*
 * View contract for the order summary: shows the cart summary data and the coupon-cancellation
 * message.
 */
package com.belravel.b2c.ui.fragments.youthberry.ordersummary;

import com.belravel.b2c.data.network.models.responses.CartSummaryResponse;

import app.mvp.base.BaseView;

public interface OrderSummaryView extends BaseView {
    void showCartSummary(CartSummaryResponse.Data data);

    void showCouponCancelled(String message);
}
