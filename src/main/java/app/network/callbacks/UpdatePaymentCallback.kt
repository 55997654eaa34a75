/*
 * Routes a payment-update reply to one of two listener methods. The choice depends on both the
 * server status and the status of the UpdatePaymentRequest this callback was built with.
 */
package app.network.callbacks

import app.network.callback.ApiCallback
import com.belravel.b2c.data.network.models.requests.UpdatePaymentRequest
import com.belravel.b2c.data.network.models.responses.UpdatePaymentResponse
import retrofit2.Response

class UpdatePaymentCallback(
    private val request: UpdatePaymentRequest,
    private val updatePaymentCallback: app.api.callback.UpdatePaymentCallback
) : ApiCallback<UpdatePaymentResponse>() {

    override fun handleSuccess(response: Response<UpdatePaymentResponse>) {
        if (response.body()!!.status == 1) {
            // onPaymentUpdateParsed needs both status 1 and a request status other than "failure".
            // For example, status 1 with request status "failure" falls through to
            // onPaymentUpdated.
            if (request.status != "failure") {
                updatePaymentCallback.onPaymentUpdateParsed(response.body()!!)
                return
            }
        }
        // failed status or a request reported as "failure"
        updatePaymentCallback.onPaymentUpdated(response.body()!!)
    }

    override fun showError(message: String) {
        updatePaymentCallback.onError(message)
    }
}
