/*
 * The diagnostic test screen implements one callback per presenter load: the paged list with its
 * pagination header, a single test's details, and the recommended tests.
 */
package com.belravel.b2c.ui.fragments.diagnosticTestList;

import com.belravel.b2c.data.network.models.other.diagnosticTest.ModelDiagnosticTest;
import com.belravel.b2c.data.network.models.responses.common.PaginationHeader;

import app.mvp.base.BaseView;

import java.util.ArrayList;

public interface DiagnosticTestListView extends BaseView {
    void showTestList(ArrayList<ModelDiagnosticTest> tests, PaginationHeader paginationHeader);

    void showTestDetails(ModelDiagnosticTest test);

    void showRecommendedTests(ArrayList<ModelDiagnosticTest> tests);

}
