package app.network.callbacks

import app.network.callback.ApiCallback
import com.belravel.b2c.data.network.models.responses.ResponseWithoutData
import com.belravel.b2c.ui.fragments.acceptOrder.OrderAcceptCallback
import retrofit2.Response

class AcceptOrderCallback(
    private val orderAcceptCallback: OrderAcceptCallback
) : ApiCallback<ResponseWithoutData>() {

    override fun handleSuccess(response: Response<ResponseWithoutData>) {
        // Status 1 means accepted; any other value reports mobile_msg as an error. A null body()
        // throws from !! and is not caught.
        if (response.body()!!.status == 1) {
            orderAcceptCallback.onOrderAccepted(response.body()!!.mobile_msg)
        } else {
            orderAcceptCallback.onError(response.body()!!.mobile_msg)
        }
    }

    override fun showError(message: String) {
        orderAcceptCallback.onError(message)
    }
}
