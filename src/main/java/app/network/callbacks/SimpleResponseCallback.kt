package app.network.callbacks

import com.belravel.b2c.data.network.models.responses.ResponseWithoutData
import app.network.callback.ApiCallback
import app.api.callback.NoDataCallback
import retrofit2.Response

class SimpleResponseCallback(private val callback: NoDataCallback) :
    ApiCallback<ResponseWithoutData>() {

    override fun showError(message: String) {
        callback.onError(message)
    }

    override fun handleSuccess(apiResponse: Response<ResponseWithoutData>) {
        // Only status 1 notifies. Any other status returns without calling the listener, and a
        // null body throws.
        if (apiResponse.body()!!.status == 1) {
            callback.onNoData()
        }
    }
}
