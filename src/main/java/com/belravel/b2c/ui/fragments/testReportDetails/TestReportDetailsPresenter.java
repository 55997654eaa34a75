/*
 * Loads one test report's details by id and shows them on the attached view. The view must
 * implement TestReportDetailsView, because each call casts getMvpView() to it. The loading
 * indicator is shown before the request and hidden in all three callbacks.
 */
package com.belravel.b2c.ui.fragments.testReportDetails;

import com.belravel.b2c.data.network.models.other.reportDetails.ReportDetails;

import app.api.callback.ReportDetailsCallback;
import app.mvp.base.BasePresenter;
import app.mvp.base.BaseView;
import app.mvp.base.Presenter;
import app.network.callbacks.ApiRepository;

public final class TestReportDetailsPresenter<V extends BaseView> extends BasePresenter<V> implements Presenter<V> {

    private ApiRepository repository = new ApiRepository();

    /**
     * The id goes unchanged to fetchAppointmentForm.
     */
    public void getReportDetails(String id) {
        ((TestReportDetailsView) getMvpView()).showLoading();
        repository.fetchAppointmentForm(id, new ReportDetailsCallback() {
            @Override
            public void onReportLoaded(ReportDetails data) {
                ((TestReportDetailsView) getMvpView()).hideLoading();
                ((TestReportDetailsView) getMvpView()).showReportDetails(data);
            }

            // Only hides the indicator; nothing is passed to the view in this case.
            @Override
            public void onReportLoading() {
                ((TestReportDetailsView) getMvpView()).hideLoading();
            }

            @Override
            public void onError(String message) {
                ((TestReportDetailsView) getMvpView()).hideLoading();
                ((TestReportDetailsView) getMvpView()).onError(message);
            }
        });
    }
}
