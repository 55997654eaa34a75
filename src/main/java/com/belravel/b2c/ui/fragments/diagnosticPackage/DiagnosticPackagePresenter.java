/*
 * Loads the list of diagnostic packages and reports the outcome to the attached view. loadPackages
 * shows the loading indicator and hands the request to the repository with a callback. On success,
 * the callback hides the indicator and passes the package list to showPackages. On failure, it
 * hides the indicator and passes the error text to onError.
 */
package com.belravel.b2c.ui.fragments.diagnosticPackage;

import com.belravel.b2c.data.network.models.other.diagnosticPackage.DiagnosticPackageModel;
import com.belravel.b2c.data.network.models.requests.diagnostic.DiagnosticPackageListRequest;

import app.network.listeners.diagnostic.DiagnosticPackageListCallback;
import app.mvp.base.BasePresenter;
import app.mvp.base.BaseView;
import app.mvp.base.Presenter;
import app.network.callbacks.ApiRepository;

import java.util.ArrayList;

public final class DiagnosticPackagePresenter<V extends BaseView> extends BasePresenter<V> implements Presenter<V> {
    private final ApiRepository repository = new ApiRepository();

    /**
     * Every view call casts getMvpView() to DiagnosticPackageView, so the attached view must
     * implement it or a ClassCastException is thrown.
     */
    public void loadPackages(DiagnosticPackageListRequest request) {
        ((DiagnosticPackageView) getMvpView()).showLoading();
        repository.fetchDiagnosticPackages(request, new DiagnosticPackageListCallback() {

            @Override
            public void onPackagesLoaded(ArrayList<DiagnosticPackageModel.Data.ListItem> packages) {
                ((DiagnosticPackageView) getMvpView()).hideLoading();
                ((DiagnosticPackageView) getMvpView()).showPackages(packages);
            }

            @Override
            public void onError(String error) {
                ((DiagnosticPackageView) getMvpView()).hideLoading();
                ((DiagnosticPackageView) getMvpView()).onError(error);
            }
        });
    }


}
