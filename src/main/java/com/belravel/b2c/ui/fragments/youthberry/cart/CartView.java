package com.belravel.b2c.ui.fragments.youthberry.cart;

import com.belravel.b2c.data.network.models.responses.CartListingResponse;

import app.mvp.base.BaseView;

import g.f.e.o_2;

import s.t_2;

/**
 * Interfaz para la vista de Cart siguiendo el patron MVP.
 */
public interface CartView extends BaseView {

    /**
     * Shared by deleteCartItem and updateCartQuantity when the reply carries a body.
     */
    void onCartResponse(t_2<o_2> response);

    /**
     * The bodiless reply to deleteCartItem.
     */
    void onItemDeleted();

    void onItemUpdated();

    void onUpdateSuccess(String response);

    void onCartLoaded(CartListingResponse.Data response);
}
