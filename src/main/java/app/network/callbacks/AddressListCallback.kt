/*
 * Relays an address listing response to the app-level AddressListCallback. Status 1 hands over the
 * body's data. Any other status, like any error message, arrives through onError with the server's
 * mobile_msg.
 */
package app.network.callbacks

import app.network.callback.ApiCallback
import com.belravel.b2c.data.network.models.other.manageAddress.AddressListingResponse
import retrofit2.Response

class AddressListCallback(private val callback: app.api.callback.AddressListCallback) :
    ApiCallback<AddressListingResponse>(){

    override fun showError(message: String) {
        callback.onError(message)
    }

    override fun handleSuccess(response: Response<AddressListingResponse>) {
        if (response.body()!!.status == 1) {
            callback.onAddressesLoaded(response.body()!!.data)
        } else {
            val message = response.body()!!.mobile_msg
            callback.onError(message)
        }
    }
}
