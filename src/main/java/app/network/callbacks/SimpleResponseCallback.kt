package app.network.callbacks

import com.belravel.b2c.data.network.models.responses.ResponseWithoutData
import app.network.callback.ApiCallback
import app.api.callback.NoDataCallback
import com.belravel.b2c.utils.AppUtils
import retrofit2.Response

class SimpleResponseCallback(private val callback: NoDataCallback) :
    ApiCallback<ResponseWithoutData>() {

    override fun showError(message: String) {
        callback.onError(message)
    }

    override fun handleSuccess(apiResponse: Response<ResponseWithoutData>) {
        // Status 1 reports no data; any other status reports mobile_msg as an error. A null body
        // throws.
        if (apiResponse.body()!!.status == 1) {
            callback.onNoData()
        } else {
            showError(apiResponse.body()!!.mobile_msg ?: AppUtils.SOMETHING_WENT_WRONG)
        }
    }
}
