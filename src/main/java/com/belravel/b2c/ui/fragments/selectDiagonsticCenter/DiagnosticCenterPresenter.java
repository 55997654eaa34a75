/*
 * Loads the diagnostic centers for a JSON request and passes them to the attached view. The
 * loading indicator is shown before the call and hidden on both success and error, before the list
 * or message is delivered. The view must implement DiagnosticCenterView, since each call casts
 * getMvpView() to it.
 */
package com.belravel.b2c.ui.fragments.selectDiagonsticCenter;

import com.belravel.b2c.data.network.models.other.diagnosticTest.DiagnosticCenterModel;

import app.network.listeners.diagnostic.DiagnosticCenterCallback;
import app.mvp.base.BasePresenter;
import app.mvp.base.BaseView;
import app.mvp.base.Presenter;
import app.network.callbacks.ApiRepository;

import com.google.gson.JsonArray;

import java.util.ArrayList;

public final class DiagnosticCenterPresenter<V extends BaseView> extends BasePresenter<V> implements Presenter<V> {
    private ApiRepository repository = new ApiRepository();

    /**
     * The JsonArray goes unchanged to fetchDiagnosticCartItems; the ArrayList that comes back is
     * passed where the view expects a List.
     */
    public void getDiagnosticCenters(JsonArray request) {
        ((DiagnosticCenterView) getMvpView()).showLoading();
        repository.fetchDiagnosticCartItems(request, new DiagnosticCenterCallback() {
            @Override
            public void onCentersLoaded(ArrayList<DiagnosticCenterModel.Data.DiagnosticCenterItem> data) {
                ((DiagnosticCenterView) getMvpView()).hideLoading();
                ((DiagnosticCenterView) getMvpView()).showDiagnosticCenters(data);
            }

            @Override
            public void onError(String message) {
                ((DiagnosticCenterView) getMvpView()).hideLoading();
                ((DiagnosticCenterView) getMvpView()).onError(message);
            }
        });

    }
}
