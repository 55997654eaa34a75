package app.network.callbacks

import com.belravel.b2c.data.network.models.responses.common.BaseResponse
import app.network.callback.ApiCallback
import callbacks.eclinic.EClinicBaseCallback
import s.t_2

class BaseResponseCallback2(private val listener: EClinicBaseCallback) : ApiCallback<BaseResponse>() {

    override fun showError(message: String) {
        listener.onError(message)
    }

    /**
     * Both branches pass the full a() value. Status 1 goes to onBaseSuccess and anything else to
     * onBaseResult.
     */
    override fun handleSuccess(response: t_2<BaseResponse>) {
        if (response.a()!!.status == 1) {
            listener.onBaseSuccess(response.a()!!)
        } else {
            listener.onBaseResult(response.a()!!)
        }
    }
}
