package com.belravel.b2c.ui.fragments.testReportDetails;

import com.belravel.b2c.data.network.models.other.reportDetails.ReportDetails;

import app.mvp.base.BaseView;

public interface TestReportDetailsView extends BaseView {
    /**
     * Receives the details loaded for a single report id.
     */
    void showReportDetails(ReportDetails data);
}
