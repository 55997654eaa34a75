package app.network.callbacks

import com.belravel.b2c.data.network.models.responses.common.BaseResponse
import app.network.callback.ApiCallback
import callbacks.eclinic.EClinicBaseCallback
import retrofit2.Response

class BaseResponseCallback2(private val listener: EClinicBaseCallback) : ApiCallback<BaseResponse>() {

    override fun showError(message: String) {
        listener.onError(message)
    }

    /**
     * Both branches pass the full body() value. Status 1 goes to onBaseSuccess and anything else to
     * onBaseResult.
     */
    override fun handleSuccess(response: Response<BaseResponse>) {
        if (response.body()!!.status == 1) {
            listener.onBaseSuccess(response.body()!!)
        } else {
            listener.onBaseResult(response.body()!!)
        }
    }
}
