/*
 * Maps a paged test reports list response onto a TestReportsListener, branching first on the HTTP
 * code and then on the body's status. A 200 delivers the data, with paging when the total count
 * header is present. A 401 signals that there are no reports, and any other code gets a fixed
 * error text.
 */
package app.network.callbacks

import app.api.callback.TestReportsListener
import app.network.callback.ApiCallback
import com.belravel.b2c.data.network.models.other.reports.ReportsListResponse
import com.belravel.b2c.data.network.models.responses.common.PaginationHeader
import com.belravel.b2c.utils.DebugLog
import retrofit2.Response

class ReportsListCallback(private val callback: TestReportsListener) :
    ApiCallback<ReportsListResponse>() {

    override fun showError(message: String) {
        callback.onError(message)
    }

    override fun handleSuccess(response: Response<ReportsListResponse>) {

        when (response.code()) {
            200 -> {
                // An exception inside the 200 branch, such as a null data list or a count header
                // that cannot be parsed, is only logged. The listener then gets no callback at
                // all.
                try {
                    if (response.body()!!.status == 1) {
                        // For a header value "12", the listener receives PaginationHeader(12)
                        // alongside the data list.
                        val total = response.headers()["x-total-count"]
                        if (total != null) {
                            callback.onGetPatientTestReports(
                                response.body()!!.data!!,
                                PaginationHeader(total.toInt())
                            )
                        } else
                            callback.onGetPatientTestReports(response.body()!!.data!!)
                    }
                    else callback.onError(response.body()!!.mobile_msg!!)
                } catch (e: Exception) {
                    DebugLog.log(e.toString())
                }
            }
            401 -> callback.onNoTestReports()
            else -> callback.onError("something went wrong")
        }
    }

}
