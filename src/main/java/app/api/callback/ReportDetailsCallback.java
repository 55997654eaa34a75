/*
 * Delivers a ReportDetails object, with separate loading-start and error-message methods.
 */
package app.api.callback;

import com.belravel.b2c.data.network.models.other.reportDetails.ReportDetails;

public interface ReportDetailsCallback {
    void onReportLoaded(ReportDetails reportDetails);

    void onReportLoading();

    void onError(String message);
}
