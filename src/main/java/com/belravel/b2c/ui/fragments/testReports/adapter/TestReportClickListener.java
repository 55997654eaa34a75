/*
 * Callback reporting which test report item in the list was clicked.
 */
package com.belravel.b2c.ui.fragments.testReports.adapter;

import com.belravel.b2c.data.network.models.other.reports.TestReportsList;

public interface TestReportClickListener {

    void onTestReportClicked(TestReportsList report);
}
