/*
 * Requests test reports and routes the outcome to the attached view, which must implement
 * TestReportsView since each call casts getMvpView() to it. There are three outcomes: a list with
 * its pagination header, no reports, or an error. Each one hides the loading indicator shown at
 * the start.
 */
package com.belravel.b2c.ui.fragments.testReports;

import com.belravel.b2c.data.network.models.other.reports.TestReportsList;
import com.belravel.b2c.data.network.models.requests.diagnostic.TestReportListRequest;
import com.belravel.b2c.data.network.models.responses.common.PaginationHeader;

import app.api.callback.TestReportsListener;
import app.mvp.base.BasePresenter;
import app.mvp.base.BaseView;
import app.mvp.base.Presenter;
import app.network.callbacks.ApiRepository;

import java.util.ArrayList;

public final class TestReportsPresenter<V extends BaseView> extends BasePresenter<V> implements Presenter<V> {

    private ApiRepository repository = new ApiRepository();

    public void getTestReports(TestReportListRequest request) {
        ((TestReportsView) getMvpView()).showLoading();
        // The request object goes unchanged to fetchTestReports, and on success the pagination
        // header is passed on together with the list.
        repository.fetchTestReports(request, new TestReportsListener() {
            @Override
            public void onGetPatientTestReports(ArrayList<TestReportsList> data, PaginationHeader paginationHeader) {
                ((TestReportsView) getMvpView()).hideLoading();
                ((TestReportsView) getMvpView()).showTestReports(data, paginationHeader);
            }

            // When there are no reports, the view is asked to show its retry state rather than an
            // empty list.
            @Override
            public void onNoTestReports() {
                ((TestReportsView) getMvpView()).hideLoading();
                ((TestReportsView) getMvpView()).showRetry();
            }

            @Override
            public void onError(String message) {
                ((TestReportsView) getMvpView()).hideLoading();
                ((TestReportsView) getMvpView()).onError(message);
            }
        });
    }
}
