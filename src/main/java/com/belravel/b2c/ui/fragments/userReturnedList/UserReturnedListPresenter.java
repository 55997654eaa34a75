/*
 * Loads bank details and the user's returned items within a date range for the attached view. The
 * view must implement UserReturnedListView, because each call casts getMvpView() to it. Each
 * request shows the loading indicator first and hides it before delivering either the result or
 * the error message. It extends BasePresenter without also declaring Presenter, unlike the other
 * presenters here.
 */
package com.belravel.b2c.ui.fragments.userReturnedList;

import com.belravel.b2c.data.network.models.responses.BankDetailsResponse;
import com.belravel.b2c.data.network.models.responses.GetUserReturnListResponse;
import com.belravel.b2c.data.network.models.responses.common.PaginationHeader;

import app.api.callback.BankDetailsCallback;
import app.api.callback.UserReturnListListener;
import app.mvp.base.BasePresenter;
import app.mvp.base.BaseView;
import app.network.callbacks.ApiRepository;

public final class UserReturnedListPresenter<V extends BaseView> extends BasePresenter<V> {
    private final ApiRepository repository = new ApiRepository();

    /**
     * Works like the returns screen: fetchDeliveryDetails supplies the bank details object that
     * goes to showBankDetails.
     */
    public void getBankDetails() {
        ((UserReturnedListView) getMvpView()).showLoading();
        repository.fetchDeliveryDetails(new BankDetailsCallback() {
            @Override
            public void onBankDetailsLoaded(BankDetailsResponse data) {
                ((UserReturnedListView) getMvpView()).hideLoading();
                ((UserReturnedListView) getMvpView()).showBankDetails(data);
            }

            @Override
            public void onError(String message) {
                ((UserReturnedListView) getMvpView()).hideLoading();
                ((UserReturnedListView) getMvpView()).onError(message);
            }
        });
    }

    /**
     * Both dates go to fetchSpecialistInfo exactly as given, and no format check happens here. The
     * response and its pagination header reach showUserReturnList together.
     */
    public void getUserReturnList(String fromDate, String toDate) {
        ((UserReturnedListView) getMvpView()).showLoading();
        repository.fetchSpecialistInfo(fromDate, toDate, new UserReturnListListener() {
            @Override
            public void onSuccess(GetUserReturnListResponse data, PaginationHeader header) {
                ((UserReturnedListView) getMvpView()).hideLoading();
                ((UserReturnedListView) getMvpView()).showUserReturnList(data, header);
            }

            @Override
            public void onError(String message) {
                ((UserReturnedListView) getMvpView()).hideLoading();
                ((UserReturnedListView) getMvpView()).onError(message);
            }
        });
    }
}
