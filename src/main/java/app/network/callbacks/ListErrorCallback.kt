/*
 * Handles a body-less reply for a LookupCallback. Status 1 passes the server message to
 * onLookupResult. Any other status first picks an error text and then calls onError with it.
 */
package app.network.callbacks

import app.network.callback.ApiCallback
import app.api.callback.LookupCallback
import com.belravel.b2c.data.network.models.responses.ResponseWithoutData
import retrofit2.Response

class ListErrorCallback(
    private val callback: LookupCallback
) : ApiCallback<ResponseWithoutData>() {

    override fun showError(message: String) {
        callback.onError(message)
    }

    override fun handleSuccess(response: Response<ResponseWithoutData>) {
        val data = response.body()!!
        if (data.status == 1) {
            callback.onLookupResult(data.mobile_msg)
        } else {
            val err = data.err
            // A list of errors reports its first text entry
            val message = if (err is List<*>) {
                err.filterIsInstance<String>().firstOrNull() ?: data.mobile_msg
            } else {
                data.mobile_msg
            }
            callback.onError(message)
        }
    }
}
