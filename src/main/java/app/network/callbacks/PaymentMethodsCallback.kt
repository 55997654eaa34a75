/*
 * Loads payment methods for the app.api.callback.PaymentMethodsCallback listener, which is named
 * in full because this class has the same simple name. Status 1 passes data's payment_methods to
 * onPaymentMethodsLoaded, and errors and other statuses reach onError.
 */
package app.network.callbacks

import app.network.callback.ApiCallback
import com.belravel.b2c.data.network.models.responses.GetPaymentMethodsResponse
import retrofit2.Response

class PaymentMethodsCallback(
    private val callback: app.api.callback.PaymentMethodsCallback
) : ApiCallback<GetPaymentMethodsResponse>() {

    override fun showError(message: String) {
        callback.onError(message)
    }

    override fun handleSuccess(response: Response<GetPaymentMethodsResponse>) {
        val body = response.body()!!
        if (body.status == 1) {
            callback.onPaymentMethodsLoaded(body.data!!.payment_methods)
        } else {
            callback.onError(body.mobile_msg)
        }
    }
}
