/*
 * Delivers diagnostic test details to DiagnosticTestCallback when the body status is 1, and
 * otherwise passes the server's mobile_msg on as an error.
 */
package app.network.callbacks

import app.network.listeners.diagnostic.DiagnosticTestCallback
import app.network.callback.ApiCallback
import com.belravel.b2c.data.network.models.responses.TestDetailsResponse
import com.belravel.b2c.utils.DebugLog
import retrofit2.Response

class TestDetailsCallback(private val callback: DiagnosticTestCallback) :ApiCallback<TestDetailsResponse>() {
    override fun showError(message: String) {
        callback.onError(message)
    }

    override fun handleSuccess(response: Response<TestDetailsResponse>) {
        try {
            if (response.body()!!.status == 1) {
                callback.onTestLoaded(response.body()!!.data)
            } else {
                callback.onError(response.body()!!.mobile_msg)
            }
        } catch (ex: Exception) {
            // After an exception the listener gets the body's mobile_msg before the exception is
            // logged, and this step reads the body again, so it needs a non-null body.
            callback.onError(response.body()!!.mobile_msg)
            DebugLog.log(ex.toString())
        }
    }
}
