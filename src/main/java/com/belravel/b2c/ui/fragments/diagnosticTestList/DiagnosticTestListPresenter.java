/*
 * Drives the diagnostic test screens through three independent loads: recommended tests, a single
 * test's details, and a paged test list. Each load shows the loading indicator and hands its
 * request to the shared repository with its own callback type. On reply, it hides the indicator
 * and forwards either the result to the matching view method or the error text to onError. Every
 * view call casts getMvpView() to DiagnosticTestListView. The loads share one loading indicator,
 * so whichever reply arrives first hides it.
 */
package com.belravel.b2c.ui.fragments.diagnosticTestList;

import com.belravel.b2c.data.network.models.other.diagnosticTest.ModelDiagnosticTest;
import com.belravel.b2c.data.network.models.requests.diagnostic.DiagnosticTestDetailsRequest;
import com.belravel.b2c.data.network.models.requests.diagnostic.DiagnosticTestListRequest;
import com.belravel.b2c.data.network.models.requests.diagnostic.RecommendedTestListRequest;
import com.belravel.b2c.data.network.models.responses.common.PaginationHeader;

import app.network.listeners.diagnostic.DiagnosticTestCallback;
import app.network.listeners.diagnostic.DiagnosticTestListCallback;
import app.network.listeners.diagnostic.DiagnosticTestListListener;
import app.mvp.base.BasePresenter;
import app.mvp.base.BaseView;
import app.mvp.base.Presenter;
import app.network.callbacks.ApiRepository;

import java.util.ArrayList;

public final class DiagnosticTestListPresenter<V extends BaseView> extends BasePresenter<V> implements Presenter<V> {
    /**
     * Created with the presenter and used by all three loads.
     */
    private final ApiRepository repository = new ApiRepository();

    /**
     * Results go to showRecommendedTests, not showTestList, so the view receives recommended tests
     * and listed tests through separate calls.
     */
    public void loadRecommendedTests(RecommendedTestListRequest request) {
        ((DiagnosticTestListView) getMvpView()).showLoading();
        repository.fetchRecommendedTests(request, new DiagnosticTestListCallback() {
            @Override
            public void onTestsLoaded(ArrayList<ModelDiagnosticTest> tests) {
                ((DiagnosticTestListView) getMvpView()).hideLoading();
                ((DiagnosticTestListView) getMvpView()).showRecommendedTests(tests);
            }

            @Override
            public void onError(String error) {
                ((DiagnosticTestListView) getMvpView()).hideLoading();
                ((DiagnosticTestListView) getMvpView()).onError(error);
            }
        });
    }

    /**
     * Fetches a single test, so the reply is one ModelDiagnosticTest rather than a list.
     */
    public void loadTestDetails(DiagnosticTestDetailsRequest request) {
        ((DiagnosticTestListView) getMvpView()).showLoading();
        repository.fetchDiagnosticTestDetails(request, new DiagnosticTestCallback() {

            @Override
            public void onTestLoaded(ModelDiagnosticTest test) {
                ((DiagnosticTestListView) getMvpView()).hideLoading();
                ((DiagnosticTestListView) getMvpView()).showTestDetails(test);

            }

            @Override
            public void onError(String error) {
                ((DiagnosticTestListView) getMvpView()).hideLoading();
                ((DiagnosticTestListView) getMvpView()).onError(error);
            }
        });
    }

    /**
     * Unlike the other loads, this reply also carries a PaginationHeader. It is passed on
     * unchanged together with the tests, so the view gets the paging data along with the page it
     * describes.
     */
    public void loadTestList(DiagnosticTestListRequest request) {
        ((DiagnosticTestListView) getMvpView()).showLoading();
        repository.fetchDiagnosticTests(request, new DiagnosticTestListListener() {
            @Override
            public void onGetDiagnosticTestListResponse(ArrayList<ModelDiagnosticTest> diagnosticTests, PaginationHeader paginationHeader) {
                ((DiagnosticTestListView) getMvpView()).hideLoading();
                ((DiagnosticTestListView) getMvpView()).showTestList(diagnosticTests, paginationHeader);
            }

            @Override
            public void onError(String error) {
                ((DiagnosticTestListView) getMvpView()).hideLoading();
                ((DiagnosticTestListView) getMvpView()).onError(error);
            }
        });
    }

}
