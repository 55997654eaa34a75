/*
 * Fetches the details of one diagnostic package and hands them to the details view. loadDetails
 * shows the loading indicator and passes the request to the repository. On success, the callback
 * hides the indicator and then shows the details model. On failure, it reports the error and then
 * hides the indicator.
 */
package com.belravel.b2c.ui.fragments.diagnosticPackageDetails;

import com.belravel.b2c.data.network.models.other.diagnosticPackage.DiagnosticPackageDetailsModel;
import com.belravel.b2c.data.network.models.requests.diagnostic.DiagnosticPackageDetailsRequest;

import app.network.listeners.diagnostic.DiagnosticPackageDetailsCallback;
import app.mvp.base.BasePresenter;
import app.mvp.base.BaseView;
import app.mvp.base.Presenter;
import app.network.callbacks.ApiRepository;

public final class DiagnosticPackageDetailsPresenter<V extends BaseView> extends BasePresenter<V> implements Presenter<V> {
    private final ApiRepository repository = new ApiRepository();

    /**
     * Every view call casts getMvpView() to DiagnosticPackageDetailsView, so the attached view
     * must implement it or a ClassCastException is thrown.
     */
    public void loadDetails(DiagnosticPackageDetailsRequest request) {
        ((DiagnosticPackageDetailsView) getMvpView()).showLoading();
        repository.fetchDiagnosticPackageDetails(request, new DiagnosticPackageDetailsCallback() {

            @Override
            public void onPackageDetails(DiagnosticPackageDetailsModel response) {
                ((DiagnosticPackageDetailsView) getMvpView()).hideLoading();
                ((DiagnosticPackageDetailsView) getMvpView()).showDetails(response);

            }

            @Override
            public void onError(String error) {
                ((DiagnosticPackageDetailsView) getMvpView()).onError(error);
                ((DiagnosticPackageDetailsView) getMvpView()).hideLoading();
            }
        });
    }

}
