package app.network.callbacks

import app.network.callback.ApiCallback
import app.network.listeners.diagnostic.DiagnosticMessageCallback
import com.belravel.b2c.data.network.models.responses.ResponseWithoutData
import retrofit2.Response

class EmptyResponseCallback(private val callback: DiagnosticMessageCallback) : ApiCallback<ResponseWithoutData>() {
    override fun showError(message: String) {
        callback.onError(message)
    }

    override fun handleSuccess(response: Response<ResponseWithoutData>) {

        val data = response.body()!!

        // Status 1 goes to onNotice. Any other status is handed to onError.
        if (data.status == 1) {
            callback.onNotice(data.mobile_msg)
        } else {
            val message: String

            // A list of errors yields its first string entry
            message = if (data.err is List<*>) {
                // Non-string entries are dropped; with none left, mobile_msg is used.
                val list = (data.err as List<*>).filterIsInstance<String>()
                list.firstOrNull() ?: data.mobile_msg!!
            } else {
                data.mobile_msg!!
            }

            callback.onError(message)
        }
    }
}
