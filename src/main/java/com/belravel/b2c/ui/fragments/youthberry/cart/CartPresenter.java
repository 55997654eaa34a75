/*
 * Drives the cart screen through four operations: loading the cart, changing an item, deleting an
 * item and updating a quantity. Each shows the loading indicator and makes one ApiRepository call,
 * and every callback path hides the indicator before forwarding to a CartView method. Deletion and
 * quantity updates share SlotSelectCallback, so both may report a raw Retrofit Response through
 * onCartResponse. They differ only in which no-data method the view hears when onSlotsEmpty fires.
 */
package com.belravel.b2c.ui.fragments.youthberry.cart;

import com.belravel.b2c.data.network.models.responses.CartListingResponse;

import app.api.callback.CartCallback;
import app.api.callback.SlotSelectCallback;
import app.api.callback.TokenCallback;
import app.mvp.base.BasePresenter;
import app.mvp.base.Presenter;
import app.network.callbacks.ApiRepository;

import com.google.gson.JsonObject;

import retrofit2.Response;

/**
 * Presenter para Cart. Implementa el patron MVP.
 */
public final class CartPresenter<V extends CartView> extends BasePresenter<V> implements Presenter<V> {

    /**
     * Each presenter builds its own repository; nothing in this class shares it with other
     * presenters.
     */
    private final ApiRepository dataManager;

    public CartPresenter() {
        this.dataManager = new ApiRepository();
    }

    /**
     * The id and action go to addToCart after the callback; the String that the TokenCallback
     * returns is passed unchanged to onUpdateSuccess.
     */
    public void updateCartItem(String id, String action) {
        ((CartView) getMvpView()).showLoading();
        dataManager.addToCart(new TokenCallback() {
            @Override
            public void onTokenReceived(String response) {
                ((CartView) getMvpView()).hideLoading();
                ((CartView) getMvpView()).onUpdateSuccess(response);
            }

            @Override
            public void onError(String message) {
                ((CartView) getMvpView()).hideLoading();
                ((CartView) getMvpView()).onError(message);
            }
        }, id, action);
    }

    public void loadCart() {
        ((CartView) getMvpView()).showLoading();
        dataManager.fetchMedicalRecords(new CartCallback() {
            @Override
            public void onError(String message) {
                ((CartView) getMvpView()).hideLoading();
                ((CartView) getMvpView()).onError(message);
            }

            // The CartListingResponse.Data from the callback is forwarded without checks, so any
            // null handling lies with the view.
            @Override
            public void onCartLoaded(CartListingResponse.Data response) {
                ((CartView) getMvpView()).hideLoading();
                ((CartView) getMvpView()).onCartLoaded(response);
            }
        });
    }

    public void deleteCartItem(String id) {
        ((CartView) getMvpView()).showLoading();
        // This has the same SlotSelectCallback shape as updateCartQuantity, but here onSlotsEmpty
        // becomes onItemDeleted. The view must therefore handle both the raw response and the
        // no-data signal as outcomes of a delete.
        dataManager.fetchOrderTracking(new SlotSelectCallback() {
            @Override
            public void onSlotSelected(Response<JsonObject> response) {
                ((CartView) getMvpView()).hideLoading();
                ((CartView) getMvpView()).onCartResponse(response);
            }

            @Override
            public void onSlotsEmpty() {
                ((CartView) getMvpView()).hideLoading();
                ((CartView) getMvpView()).onItemDeleted();
            }

            @Override
            public void onError(String message) {
                ((CartView) getMvpView()).hideLoading();
                ((CartView) getMvpView()).onError(message);
            }
        }, id);
    }

    public void updateCartQuantity(String url) {
        ((CartView) getMvpView()).showLoading();
        // The url argument is passed through as is; an onSlotsEmpty result becomes onItemUpdated
        // rather than onItemDeleted.
        dataManager.fetchOrderReceipt(new SlotSelectCallback() {
            @Override
            public void onSlotSelected(Response<JsonObject> response) {
                ((CartView) getMvpView()).hideLoading();
                ((CartView) getMvpView()).onCartResponse(response);
            }

            @Override
            public void onSlotsEmpty() {
                ((CartView) getMvpView()).hideLoading();
                ((CartView) getMvpView()).onItemUpdated();
            }

            @Override
            public void onError(String message) {
                ((CartView) getMvpView()).hideLoading();
                ((CartView) getMvpView()).onError(message);
            }
        }, url);
    }
}
