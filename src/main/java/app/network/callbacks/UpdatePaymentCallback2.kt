/*
 * Reports a payment-update response to an UpdatePaymentCallback, using the request that was sent
 * to choose between two listener methods.
 */
package app.network.callbacks

import com.belravel.b2c.data.network.models.requests.UpdatePaymentRequest
import com.belravel.b2c.data.network.models.responses.UpdatePaymentResponse
import app.api.callback.UpdatePaymentCallback
import app.network.callback.ApiCallback
import retrofit2.Response

class UpdatePaymentCallback2(
    private val request: UpdatePaymentRequest,
    private val listener: UpdatePaymentCallback
) : ApiCallback<UpdatePaymentResponse>() {

    override fun showError(message: String) = listener.onError(message)

    override fun handleSuccess(response: Response<UpdatePaymentResponse>) {
        // Both conditions must hold. A server status of 1 with a request status of "failure" still
        // goes to onPaymentUpdated.
        if (response.body()!!.status == 1 && request.status != "failure") {
            listener.onPaymentUpdateParsed(response.body()!!)
        } else {
            listener.onPaymentUpdated(response.body()!!)
        }
    }
}
