/*
 * Callback contract for patient test reports that keeps an empty result apart from a list with
 * optional pagination headers and from errors.
 */
package app.api.callback

import com.belravel.b2c.data.network.models.other.reports.TestReportsList
import com.belravel.b2c.data.network.models.responses.common.PaginationHeader

interface TestReportsListener {
    fun onNoTestReports()
    fun onGetPatientTestReports(
        data: ArrayList<TestReportsList>,
        headers: PaginationHeader? = null
    )

    fun onError(error: String)
}
