/*
 * Passes a payment-initiation response to a PaymentIntentCallback: status 1 calls
 * onPaymentInitiated, and other statuses and error messages go to onError.
 */
package app.network.callbacks

import com.belravel.b2c.data.network.models.responses.IntiatePaymentResponse
import app.network.callback.ApiCallback
import app.api.callback.PaymentIntentCallback
import retrofit2.Response

class InitiatePaymentCallback(private val callback: PaymentIntentCallback) :
    ApiCallback<IntiatePaymentResponse>() {

    override fun showError(message: String) {
        callback.onError(message)
    }

    override fun handleSuccess(apiResponse: Response<IntiatePaymentResponse>) {
        // A null body throws at !!, with no catch here.
        if (apiResponse.body()!!.status == 1) {
            callback.onPaymentInitiated(apiResponse.body()!!)
        } else {
            callback.onError(apiResponse.body()!!.mobile_msg)
        }
    }
}
