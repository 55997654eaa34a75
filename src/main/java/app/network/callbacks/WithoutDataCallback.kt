package app.network.callbacks

import app.network.callback.ApiCallback
import app.api.callback.ResponseWithoutDataCallback
import com.belravel.b2c.data.network.models.responses.ResponseWithoutData
import retrofit2.Response

class WithoutDataCallback(
    private val callback: ResponseWithoutDataCallback
) : ApiCallback<ResponseWithoutData>() {

    override fun showError(message: String) {
        callback.onError(message)
    }

    override fun handleSuccess(response: Response<ResponseWithoutData>) {
        if (response.body()!!.status == 1) {
            callback.onResponseReceived(response.body()!!)
        } else {
            // err may hold a list of messages; the first string one is shown
            val err = response.body()!!.err
            // Non-String entries are dropped; if none remain, mobile_msg is used instead.
            // Any non-list err, null included, falls back to mobile_msg.
            val error = if (err is List<*>) {
                val outputList = err.filter { it is String }.map { it as String }
                outputList.firstOrNull() ?: response.body()!!.mobile_msg
            } else {
                response.body()!!.mobile_msg
            }
            callback.onError(error)
        }
    }
}
