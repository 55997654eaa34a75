/*
 * Serves the delivery-address screen with three calls: loading the address list for a
 * ManageAddressRequest, deleting an address, and loading the cart count. Every call shows the
 * loading indicator and invokes ApiRepository, then hides the indicator on either callback before
 * forwarding the result or error text to DeliveryAddressView. Deleting an address does not reload
 * the list here, so any refresh has to be requested separately.
 */
package com.belravel.b2c.ui.fragments.youthberry.deliveryaddress;

import com.belravel.b2c.data.network.models.other.manageAddress.AddressListingResponse;
import com.belravel.b2c.data.network.models.other.other.CartCountReponse;
import com.belravel.b2c.data.network.models.requests.address.DeleteAddressRequest;
import com.belravel.b2c.data.network.models.requests.address.ManageAddressRequest;

import app.api.callback.AddressListCallback;
import app.api.callback.CartCountCallback;
import app.api.callback.SingleValueCallback;
import app.mvp.base.BasePresenter;
import app.mvp.base.Presenter;
import app.network.callbacks.ApiRepository;

import java.util.ArrayList;

/**
 * Presenter para Delivery Address. Implementa el patron MVP.
 */
public final class DeliveryAddressPresenter<V extends DeliveryAddressView> extends BasePresenter<V> implements Presenter<V> {

    private final ApiRepository dataManager;

    public DeliveryAddressPresenter() {
        this.dataManager = new ApiRepository();
    }

    public void deleteAddress(DeleteAddressRequest request) {
        ((DeliveryAddressView) getMvpView()).showLoading();
        // The delete result arrives as a single String message, passed unchanged to
        // onAddressDeleted.
        dataManager.deleteAddress(request, new SingleValueCallback() {
            @Override
            public void onValueReceived(String message) {
                ((DeliveryAddressView) getMvpView()).hideLoading();
                ((DeliveryAddressView) getMvpView()).onAddressDeleted(message);
            }

            // The parameter is named error here, but it is forwarded to the same onError used by
            // the other calls.
            @Override
            public void onError(String error) {
                ((DeliveryAddressView) getMvpView()).hideLoading();
                ((DeliveryAddressView) getMvpView()).onError(error);
            }
        });
    }

    public void loadCartCount() {
        ((DeliveryAddressView) getMvpView()).showLoading();
        // fetchHealthProfile is the repository call whose CartCountCallback delivers the cart
        // data; MedicineDetailsPresenter makes the same call for its own cart count.
        dataManager.fetchHealthProfile(new CartCountCallback() {
            @Override
            public void onCartCountLoaded(CartCountReponse.CartData cartData) {
                ((DeliveryAddressView) getMvpView()).hideLoading();
                ((DeliveryAddressView) getMvpView()).onCartCountLoaded(cartData);
            }

            @Override
            public void onError(String message) {
                ((DeliveryAddressView) getMvpView()).hideLoading();
                ((DeliveryAddressView) getMvpView()).onError(message);
            }
        });
    }

    public void loadAddresses(ManageAddressRequest request) {
        ((DeliveryAddressView) getMvpView()).showLoading();
        // The request object is passed straight through, and the list returned by the callback
        // goes to onAddressesLoaded as is.
        dataManager.fetchAddresses(request, new AddressListCallback() {
            @Override
            public void onAddressesLoaded(ArrayList<AddressListingResponse.Address> addressList) {
                ((DeliveryAddressView) getMvpView()).hideLoading();
                ((DeliveryAddressView) getMvpView()).onAddressesLoaded(addressList);
            }

            @Override
            public void onError(String message) {
                ((DeliveryAddressView) getMvpView()).hideLoading();
                ((DeliveryAddressView) getMvpView()).onError(message);
            }
        });
    }
}
