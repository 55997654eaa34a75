package com.belravel.b2c.ui.fragments.applyCoupons;

import com.belravel.b2c.data.network.models.requests.coupon.ApplyCouponsRequest;
import com.belravel.b2c.data.network.models.requests.coupon.CouponListRequest;
import com.belravel.b2c.data.network.models.responses.GetDiscountCouponsListResponse;

import app.api.callback.DiscountCouponsCallback;
import app.api.callback.StatusCallback;
import app.mvp.base.BasePresenter;
import app.mvp.base.BaseView;
import app.mvp.base.Presenter;
import app.network.callbacks.ApiRepository;

/**
 *  This class encapsulates all logic related to applying and fetching coupons.
 *  It acts as a bridge between the {@link ApplyCouponsView} and the
 *  {@link ApiRepository} (Data Layer).
 *
 *  The presenter interacts with repository callbacks to handle loading, success,
 *  and error states.
 */
public final class ApplyCouponsPresenter<V extends BaseView> extends BasePresenter<V> implements Presenter<V> {

    // Repository instance responsible for API interactions
    private final ApiRepository model;

    /**
     * Constructor initializes the data repository.
     */
    public ApplyCouponsPresenter() {
        // Both requests below follow the same order: showLoading before the repository call, then
        // hideLoading before the result in each callback branch. That gives one hide for each show
        // whichever branch fires. The casts require the attached view to implement
        // ApplyCouponsView. API messages are passed to the view unchanged.
        model = new ApiRepository();
    }

    /**
     * Applies a coupon code or discount request via API.
     *
     * @param request The {@link ApplyCouponsRequest} containing coupon details.
     */
    public void applyCoupon(ApplyCouponsRequest request) {
        // Show loading indicator before making the API call
        ((ApplyCouponsView) getMvpView()).showLoading();

        // Initiate API request for applying the coupon
        model.applyCoupon(request, new StatusCallback() {

            /**
             * Called when the coupon is successfully applied.
             * @param message Success message from API response
             */
            @Override
            public void onSuccess(String message) {
                ((ApplyCouponsView) getMvpView()).hideLoading();
                ((ApplyCouponsView) getMvpView()).onCouponApplied(message);
            }

            /**
             * Called when the API returns an error.
             * @param message Error message to be displayed
             */
            @Override
            public void onError(String message) {
                ((ApplyCouponsView) getMvpView()).hideLoading();
                ((ApplyCouponsView) getMvpView()).onError(message);
            }
        });
    }

    /**
     * Fetches the list of available discount coupons from the server.
     *
     * @param request The {@link CouponListRequest} specifying request parameters.
     */
    public void fetchCouponList(CouponListRequest request) {
        // Show loading indicator while fetching coupon list
        ((ApplyCouponsView) getMvpView()).showLoading();

        // Call repository method to retrieve coupon data
        model.fetchCoupons(request, new DiscountCouponsCallback() {

            /**
             * Called when the coupons list is successfully loaded.
             * @param model The API response containing the list of coupons.
             */
            @Override
            public void onCouponsLoaded(GetDiscountCouponsListResponse model) {
                ((ApplyCouponsView) getMvpView()).hideLoading();
                ((ApplyCouponsView) getMvpView()).showCouponList(model);
            }

            /**
             * Called when the coupon fetch operation fails.
             * @param message Error message to display
             */
            @Override
            public void onError(String message) {
                ((ApplyCouponsView) getMvpView()).hideLoading();
                ((ApplyCouponsView) getMvpView()).onError(message);
            }
        });
    }
}
