/*
 * Connects the add-locker screen to ApiRepository. Each public method shows the view's loading
 * indicator and starts one repository call with an anonymous callback. That callback hides the
 * indicator before handing the result or error message to the view. The presenter keeps no state
 * beyond the repository it creates, so its two operations can be called in any order.
 */
package com.belravel.b2c.ui.fragments.youthberry.addnewlocker;

import com.belravel.b2c.data.network.models.requests.AddNewLockerRequest;
import com.belravel.b2c.data.network.models.responses.AddNewAddressResponse;
import com.belravel.b2c.data.network.models.responses.GetLockersResponse;

import app.api.callback.LockersCallback;
import app.api.callback.UpdateAddressCallback;
import app.mvp.base.BasePresenter;
import app.mvp.base.Presenter;
import app.network.callbacks.ApiRepository;

import java.util.ArrayList;

/**
 * Presenter para Add New Locker. Implementa el patron MVP.
 */
public final class AddNewLockerPresenter<V extends AddNewLockerView> extends BasePresenter<V> implements Presenter<V> {

    /**
     * Created per presenter instance in the constructor rather than shared or injected.
     */
    private final ApiRepository dataManager;

    public AddNewLockerPresenter() {
        this.dataManager = new ApiRepository();
    }

    public void addNewLocker(AddNewLockerRequest request) {
        ((AddNewLockerView) getMvpView()).showLoading();
        // In this repository call the callback comes first and the request second; the success
        // path reports through onAddressAdded with the AddNewAddressResponse unchanged.
        dataManager.addLocker(new UpdateAddressCallback() {
            @Override
            public void onAddressUpdated(AddNewAddressResponse response) {
                ((AddNewLockerView) getMvpView()).hideLoading();
                ((AddNewLockerView) getMvpView()).onAddressAdded(response);
            }

            @Override
            public void onError(String message) {
                ((AddNewLockerView) getMvpView()).hideLoading();
                ((AddNewLockerView) getMvpView()).onError(message);
            }
        }, request);
    }

    public void loadLockers() {
        ((AddNewLockerView) getMvpView()).showLoading();
        // fetchWalletInfo is the call whose LockersCallback delivers the locker list forwarded to
        // onLockersLoaded.
        dataManager.fetchWalletInfo(new LockersCallback() {
            @Override
            public void onLockersLoaded(ArrayList<GetLockersResponse.ModelLocker> lockers) {
                ((AddNewLockerView) getMvpView()).hideLoading();
                ((AddNewLockerView) getMvpView()).onLockersLoaded(lockers);
            }

            @Override
            public void onError(String message) {
                ((AddNewLockerView) getMvpView()).hideLoading();
                ((AddNewLockerView) getMvpView()).onError(message);
            }
        });
    }
}
