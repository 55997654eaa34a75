package app.network.callbacks

import app.network.callback.ApiCallback
import com.belravel.b2c.data.network.models.responses.ResponseWithoutData
import com.belravel.b2c.ui.fragments.acceptOrder.OrderAcceptCallback
import s.t_2

class AcceptOrderCallback(
    private val orderAcceptCallback: OrderAcceptCallback
) : ApiCallback<ResponseWithoutData>() {

    override fun handleSuccess(response: t_2<ResponseWithoutData>) {
        // Status 1 means accepted; any other value reports mobile_msg as an error. A null a()
        // throws from !! and is not caught.
        if (response.a()!!.status == 1) {
            orderAcceptCallback.onOrderAccepted(response.a()!!.mobile_msg)
        } else {
            orderAcceptCallback.onError(response.a()!!.mobile_msg)
        }
    }

    override fun showError(message: String) {
        orderAcceptCallback.onError(message)
    }
}
