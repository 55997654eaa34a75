/*
 * Success callbacks that DeliveryAddressPresenter invokes after hiding the loading indicator, one
 * per request; failures arrive through onError inherited from BaseView instead.
 */
package com.belravel.b2c.ui.fragments.youthberry.deliveryaddress;

import com.belravel.b2c.data.network.models.other.manageAddress.AddressListingResponse;
import com.belravel.b2c.data.network.models.other.other.CartCountReponse;

import app.mvp.base.BaseView;

import java.util.ArrayList;

/**
 * Interfaz para la vista de Delivery Address siguiendo el patron MVP.
 */
public interface DeliveryAddressView extends BaseView {

    void onAddressesLoaded(ArrayList<AddressListingResponse.Address> addressList);
    void onCartCountLoaded(CartCountReponse.CartData cartData);
    /**
     * Receives the message text from a delete, not an updated list.
     */
    void onAddressDeleted(String message);
}
