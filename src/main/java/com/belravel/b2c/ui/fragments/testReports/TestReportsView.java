/*
 * Screen contract receiving a list of test reports together with the pagination header that came
 * with them.
 */
package com.belravel.b2c.ui.fragments.testReports;

import com.belravel.b2c.data.network.models.other.reports.TestReportsList;
import com.belravel.b2c.data.network.models.responses.common.PaginationHeader;

import app.mvp.base.BaseView;

import java.util.ArrayList;

public interface TestReportsView extends BaseView {
    void showTestReports(ArrayList<TestReportsList> data, PaginationHeader header);
}
