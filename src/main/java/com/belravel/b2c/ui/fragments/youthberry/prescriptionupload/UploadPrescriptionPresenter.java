/*
 * Drives prescription uploads for one screen through ApiRepository in two forms: attaching a file
 * URL to an order, or sending a full request object. Both methods show loading first, and each of
 * the three callback paths hides it again. Errors and successes are passed to the view, while the
 * started signal swaps the loading indicator for the view's retry control.
 */
package com.belravel.b2c.ui.fragments.youthberry.prescriptionupload;

import com.belravel.b2c.data.network.models.requests.UploadPrescriptionsRequest;
import com.belravel.b2c.data.network.models.responses.UploadPrescriptionResponse;

import app.api.callback.UploadPrescriptionCallback;
import app.mvp.base.BasePresenter;
import app.mvp.base.Presenter;
import app.network.callbacks.ApiRepository;

public final class UploadPrescriptionPresenter<V extends UploadPrescriptionView> extends BasePresenter<V> implements Presenter<V> {
    /**
     * One repository per presenter, used by both upload methods.
     */
    private final ApiRepository model;

    public UploadPrescriptionPresenter() {
        this.model = new ApiRepository();
    }

    /**
     * The url and orderNumber are passed to uploadPrescriptionToOrder after the callback, in that
     * order; neither is checked here.
     */
    public void uploadPrescriptionFiles(String url, String orderNumber) {
        ((UploadPrescriptionView) getMvpView()).showLoading();

        model.uploadPrescriptionToOrder(new UploadPrescriptionCallback() {
            @Override
            public void onError(String errorMessage) {
                ((UploadPrescriptionView) getMvpView()).hideLoading();
                ((UploadPrescriptionView) getMvpView()).onError(errorMessage);
            }

            @Override
            public void onUploadStarted() {
                ((UploadPrescriptionView) getMvpView()).hideLoading();
                ((UploadPrescriptionView) getMvpView()).showRetry();
            }


            @Override
            public void onPrescriptionUploaded(UploadPrescriptionResponse productResponse) {
                ((UploadPrescriptionView) getMvpView()).hideLoading();
                ((UploadPrescriptionView) getMvpView()).onUploadSuccess(productResponse);
            }
        }, url, orderNumber);
    }

    /**
     * Handles callbacks the same way as uploadPrescriptionFiles; only the repository method and
     * its argument differ.
     */
    public void uploadPrescriptionData(UploadPrescriptionsRequest request) {
        ((UploadPrescriptionView) getMvpView()).showLoading();

        model.uploadPrescriptions(new UploadPrescriptionCallback() {
            @Override
            public void onError(String errorMessage) {
                ((UploadPrescriptionView) getMvpView()).hideLoading();
                ((UploadPrescriptionView) getMvpView()).onError(errorMessage);
            }

            @Override
            public void onUploadStarted() {
                ((UploadPrescriptionView) getMvpView()).hideLoading();
                ((UploadPrescriptionView) getMvpView()).showRetry();
            }


            @Override
            public void onPrescriptionUploaded(UploadPrescriptionResponse productResponse) {
                ((UploadPrescriptionView) getMvpView()).hideLoading();
                ((UploadPrescriptionView) getMvpView()).onUploadSuccess(productResponse);
            }
        }, request);
    }
}
