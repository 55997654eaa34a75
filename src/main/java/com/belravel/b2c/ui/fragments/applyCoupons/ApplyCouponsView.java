package com.belravel.b2c.ui.fragments.applyCoupons;

import com.belravel.b2c.data.network.models.responses.GetDiscountCouponsListResponse;

import app.mvp.base.BaseView;

/**
 * Interface defining the contract between the {@link ApplyCouponsPresenter}
 * and its view.
 *
 * It serves as the communication bridge for UI-related actions such as:
 * Displaying a list of available coupons.
 * Handling the result of coupon application.
 *
 * Extends {@link BaseView} to inherit common UI behaviors like
 * showLoading(), hideLoading(), and onError().
 */
public interface ApplyCouponsView extends BaseView {

    /**
     * Displays the list of available coupons to the user.
     *
     * @param m The response model containing coupon data.
     */
    void showCouponList(GetDiscountCouponsListResponse m);

    /**
     * Handles the success case after a coupon has been applied.
     *
     * @param message The success message returned by the API.
     */
    void onCouponApplied(String message);
}
