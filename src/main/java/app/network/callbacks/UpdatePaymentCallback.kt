package app.network.callbacks

import app.network.callback.ApiCallback
import com.belravel.b2c.data.network.models.requests.UpdatePaymentRequest
import com.belravel.b2c.data.network.models.responses.UpdatePaymentResponse
import s.t_2

class UpdatePaymentCallback(
    private val request: UpdatePaymentRequest,
    private val updatePaymentCallback: app.api.callback.UpdatePaymentCallback
) : ApiCallback<UpdatePaymentResponse>() {

    override fun handleSuccess(response: t_2<UpdatePaymentResponse>) {
        if (response.a()!!.status == 1) {
            // Even with status 1, a request whose status is "failure" falls through to
            // onPaymentUpdated; only success with a non-failure request reaches
            // onPaymentUpdateParsed.
            if (request.status != "failure") {
                updatePaymentCallback.onPaymentUpdateParsed(response.a()!!)
                return
            }
        }
        // failed status or a request reported as "failure"
        updatePaymentCallback.onPaymentUpdated(response.a()!!)
    }

    override fun showError(message: String) {
        updatePaymentCallback.onError(message)
    }
}
