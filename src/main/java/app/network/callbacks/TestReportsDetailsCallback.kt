/*
 * Loads one test report's details into a ReportDetailsCallback, branching on the HTTP code first
 * and on the body's status second.
 */
package app.network.callbacks

import app.api.callback.ReportDetailsCallback
import app.network.callback.ApiCallback
import com.belravel.b2c.data.network.models.other.reportDetails.TestReportsDetailsResponse
import com.belravel.b2c.utils.DebugLog
import retrofit2.Response

class TestReportsDetailsCallback(private val callback: ReportDetailsCallback) :
    ApiCallback<TestReportsDetailsResponse>() {


    override fun showError(message: String) {
        callback.onError(message)
    }

    override fun handleSuccess(response: Response<TestReportsDetailsResponse>) {

        when (response.code()) {
            200 -> {
                try {
                    // Exceptions here are only logged, so a missing body or status check failure
                    // leaves the listener without any callback.
                    if (response.body()!!.status == 1) callback.onReportLoaded(response.body()!!.data)
                    else callback.onError(response.body()!!.mobile_msg)
                } catch (e: Exception) {
                    DebugLog.log(e.toString())
                }
            }
            // A 401 calls onReportLoading rather than reporting an error. Every code other than
            // 200 and 401 gets the fixed "Something went wrong" text.
            401 -> callback.onReportLoading()
            else -> callback.onError("Something went wrong")
        }
    }

}
