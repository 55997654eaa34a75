/*
 * Relays the add-address reply to the app-level AddAddressCallback. Status 1 hands over the whole
 * AddNewAddressResponse, while other statuses and showError messages reach onError as text.
 */
package app.network.callbacks

import app.network.callback.ApiCallback
import com.belravel.b2c.data.network.models.responses.AddNewAddressResponse
import retrofit2.Response

class AddAddressCallback(
    private val addAddressCallback: app.api.callback.AddAddressCallback
) : ApiCallback<AddNewAddressResponse>() {

    override fun showError(message: String) {
        addAddressCallback.onError(message)
    }

    override fun handleSuccess(response: Response<AddNewAddressResponse>) {
        if (response.body()!!.status == 1) {
            addAddressCallback.onAddressAdded(response.body()!!)
        } else {
            addAddressCallback.onError(response.body()!!.mobile_msg)
        }
    }
}
