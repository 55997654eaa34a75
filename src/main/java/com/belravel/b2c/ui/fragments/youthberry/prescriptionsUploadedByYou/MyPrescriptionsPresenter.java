/*
 * Connects a prescriptions screen to ApiRepository for listing and deleting the user's
 * prescriptions. Each public call shows the view's loading indicator, then starts one repository
 * request with an anonymous callback. Both callback paths hide the indicator before passing the
 * result or the error text to the view.
 */
package com.belravel.b2c.ui.fragments.youthberry.prescriptionsUploadedByYou;

import com.belravel.b2c.data.network.models.requests.common.DeletePrescriptionRequest;
import com.belravel.b2c.data.network.models.responses.MyPrescriptionsResponse;
import com.belravel.b2c.data.network.models.responses.ResponseWithoutData;

import app.api.callback.PrescriptionsCallback;
import app.api.callback.ResponseWithoutDataCallback;
import app.mvp.base.BasePresenter;
import app.mvp.base.Presenter;
import app.network.callbacks.ApiRepository;

public final class MyPrescriptionsPresenter<V extends MyPrescriptionsView> extends BasePresenter<V>
        implements Presenter<V> {
    /**
     * Created once per presenter and shared by both requests.
     */
    private final ApiRepository model;

    public MyPrescriptionsPresenter() {
        this.model = new ApiRepository();
    }

    /**
     * The three strings go to the repository unchanged and in this order; nothing is parsed or
     * checked here.
     */
    public void fetchPrescriptions(String type, String days, String limit) {
        ((MyPrescriptionsView) getMvpView()).showLoading();

        // The callback runs when the repository reports back, so the loading indicator stays
        // visible until then.
        model.fetchCartProducts(type, days, limit, new PrescriptionsCallback() {
            @Override
            public void onError(String errorMessage) {
                ((MyPrescriptionsView) getMvpView()).hideLoading();
                ((MyPrescriptionsView) getMvpView()).onError(errorMessage);
            }

            @Override
            public void onPrescriptionsLoaded(MyPrescriptionsResponse productResponse) {
                ((MyPrescriptionsView) getMvpView()).hideLoading();
                ((MyPrescriptionsView) getMvpView()).onPrescriptionsLoaded(productResponse);
            }
        });
    }

    /**
     * On success the view gets the raw ResponseWithoutData, so refreshing the list after a
     * deletion is left to the view.
     */
    public void deletePrescription(DeletePrescriptionRequest request) {
        ((MyPrescriptionsView) getMvpView()).showLoading();

        model.deletePrescription(request, new ResponseWithoutDataCallback() {
            @Override
            public void onError(String errorMessage) {
                ((MyPrescriptionsView) getMvpView()).hideLoading();
                ((MyPrescriptionsView) getMvpView()).onError(errorMessage);
            }

            @Override
            public void onResponseReceived(ResponseWithoutData productResponse) {
                ((MyPrescriptionsView) getMvpView()).hideLoading();
                ((MyPrescriptionsView) getMvpView()).onDeleteSuccess(productResponse);
            }
        });
    }
}
