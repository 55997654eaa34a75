/*
 * Backs an address form that loads zones, adds a new address and edits an existing one. Every
 * request first shows the loading indicator and then hands results or errors to the
 * AddNewAddressView. Add and edit both use the AddAddressCallback type but report through
 * different methods. Adding hides the indicator in onAddressAdded and onError, while editing hides
 * it in showMessage and onError. V is bound to AddNewAddressView, so the casts on getMvpView()
 * always match the bound type.
 */
package com.belravel.b2c.ui.fragments.youthberry.addnewaddress;

import com.belravel.b2c.data.network.models.requests.AddNewAddressRequest;
import com.belravel.b2c.data.network.models.requests.address.ZoneListingRequest;
import com.belravel.b2c.data.network.models.responses.AddNewAddressResponse;
import com.belravel.b2c.data.network.models.responses.ZoneListingResponse;

import app.api.callback.AddAddressCallback;
import callbacks.family.ZoneListingCallback;
import app.mvp.base.BasePresenter;
import app.mvp.base.Presenter;
import app.network.callbacks.ApiRepository;

import java.util.ArrayList;

public final class AddNewAddressPresenter<V extends AddNewAddressView> extends BasePresenter<V> implements Presenter<V> {

    /**
     * One repository shared by the zone, add and edit requests of this presenter.
     */
    private final ApiRepository repository = new ApiRepository();


    /**
     * The repository's addAddress takes the callback first and the request second, the reverse of
     * fetchZoneListing.
     */
    public void addNewAddress(AddNewAddressRequest addNewAddress) {
        ((AddNewAddressView) getMvpView()).showLoading();
        repository.addAddress(new AddAddressCallback() {
            @Override
            public void onAddressAdded(AddNewAddressResponse data) {
                ((AddNewAddressView) getMvpView()).hideLoading();
                ((AddNewAddressView) getMvpView()).showAddressAdded(data);
            }

            @Override
            public void onError(String message) {
                ((AddNewAddressView) getMvpView()).hideLoading();
                ((AddNewAddressView) getMvpView()).onError(message);
            }

            @Override
            public void showMessage(String s) {

            }
        }, addNewAddress);
    }

    /**
     * The zone request is forwarded unchanged, and the zones are passed as one list straight to
     * showZones.
     */
    public void getZoneList(ZoneListingRequest request) {
        ((AddNewAddressView) getMvpView()).showLoading();
        repository.fetchZoneListing(request, new ZoneListingCallback() {
            @Override
            public void onZonesLoaded(ArrayList<ZoneListingResponse.Data> data) {
                ((AddNewAddressView) getMvpView()).hideLoading();
                ((AddNewAddressView) getMvpView()).showZones(data);
            }

            @Override
            public void onError(String message) {
                ((AddNewAddressView) getMvpView()).hideLoading();
                ((AddNewAddressView) getMvpView()).onError(message);
            }
        });
    }

    /**
     * Uses updateAddress with the same argument order as addAddress: callback first, then the
     * request.
     */
    public void editAddress(AddNewAddressRequest addNewAddress) {
        ((AddNewAddressView) getMvpView()).showLoading();
        repository.updateAddress(new AddAddressCallback() {
            @Override
            public void onAddressAdded(AddNewAddressResponse data) {
            }

            @Override
            public void onError(String message) {
                ((AddNewAddressView) getMvpView()).hideLoading();
                ((AddNewAddressView) getMvpView()).onError(message);
            }

            // A message from the update request ends the loading state and is shown to the user as
            // an address error.
            @Override
            public void showMessage(String s) {
                ((AddNewAddressView) getMvpView()).hideLoading();
                ((AddNewAddressView) getMvpView()).showAddressError(s);
            }
        }, addNewAddress);
    }
}
