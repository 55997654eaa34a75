package com.belravel.b2c.ui.fragments.youthberry.cart;

import com.belravel.b2c.data.network.models.responses.CartListingResponse;

import app.mvp.base.BaseView;

import com.google.gson.JsonObject;

import retrofit2.Response;

/**
 * Interfaz para la vista de Cart siguiendo el patron MVP.
 */
public interface CartView extends BaseView {

    /**
     * Shared by deleteCartItem and updateCartQuantity when the reply carries a body.
     */
    void onCartResponse(Response<JsonObject> response);

    /**
     * The bodiless reply to deleteCartItem.
     */
    void onItemDeleted();

    void onItemUpdated();

    void onUpdateSuccess(String response);

    void onCartLoaded(CartListingResponse.Data response);
}
