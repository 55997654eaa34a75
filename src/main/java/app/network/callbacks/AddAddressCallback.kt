package app.network.callbacks

import app.network.callback.ApiCallback
import com.belravel.b2c.data.network.models.responses.AddNewAddressResponse
import s.t_2

class AddAddressCallback(
    private val addAddressCallback: app.api.callback.AddAddressCallback
) : ApiCallback<AddNewAddressResponse>() {

    override fun showError(message: String) {
        addAddressCallback.onError(message)
    }

    override fun handleSuccess(response: t_2<AddNewAddressResponse>) {
        // Status 1 passes the whole response to onAddressAdded; any other status passes only
        // mobile_msg to onError.
        if (response.a()!!.status == 1) {
            addAddressCallback.onAddressAdded(response.a()!!)
        } else {
            addAddressCallback.onError(response.a()!!.mobile_msg)
        }
    }
}
