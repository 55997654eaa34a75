package app.network.callbacks

import app.network.listeners.diagnostic.DiagnosticTestCallback
import app.client.core.network.callback.ApiCallback
import com.belravel.b2c.data.network.models.responses.TestDetailsResponse
import com.belravel.b2c.utils.DebugLog
import s.t_2

class TestDetailsCallback(private val callback: DiagnosticTestCallback) :ApiCallback<TestDetailsResponse>() {
    override fun showError(message: String) {
        callback.onError(message)
    }

    override fun handleSuccess(response: t_2<TestDetailsResponse>) {
        try {
            // Status 1 passes only the data to the listener. Other statuses report mobile_msg.
            if (response.a()!!.status == 1) {
                callback.onTestLoaded(response.a()!!.data)
            } else {
                callback.onError(response.a()!!.mobile_msg)
            }
        } catch (ex: Exception) {
            // On an exception the listener is told mobile_msg before the exception is logged.
            callback.onError(response.a()!!.mobile_msg)
            DebugLog.log(ex.toString())
        }
    }
}
