/*
 * Routes a recommended diagnostic test reply to a DiagnosticTestListCallback. Status 1 passes
 * data.list to onTestsLoaded and any other status passes mobile_msg to onError.
 */
package app.network.callbacks

import app.network.callback.ApiCallback
import app.network.listeners.diagnostic.DiagnosticTestListCallback
import com.belravel.b2c.data.network.models.other.diagnosticTest.RecommededTestListResponse
import com.belravel.b2c.utils.DebugLog
import retrofit2.Response

class RecommendedTestCallback(private val callback: DiagnosticTestListCallback) :
    ApiCallback<RecommededTestListResponse>() {
    override fun showError(message: String) {
        callback.onError(message)
    }

    override fun handleSuccess(response: Response<RecommededTestListResponse>) {
        // A null body, null data or a throwing listener is logged and reported through onError.
        try {
            if (response.body()!!.status ==1){
                callback.onTestsLoaded(response.body()!!.data!!.list)
            }else {
                callback.onError(response.body()!!.mobile_msg)

            }
        } catch (E: Exception) {
            DebugLog.log(E.toString())
            // The exception message is used when it is present; otherwise its toString is sent, so
            // onError always receives a string.
            callback.onError(E.message ?: E.toString())
        }
    }
}
