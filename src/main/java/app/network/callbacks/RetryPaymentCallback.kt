/*
 * Routes an e-clinic retry-payment reply to its listener. Status 1 hands the whole
 * RetryPaymentResponse to onRetryPayment and any other status sends mobile_msg to onError.
 * showError runs the base handler before it notifies the listener.
 */
package app.network.callbacks

import app.network.callback.ApiCallback
import callbacks.eclinic.RetryPaymentCallback as RetryPaymentListener
import com.belravel.b2c.data.network.models.responses.eClinic.RetryPaymentResponse
import retrofit2.Response

class RetryPaymentCallback(
    private val callback: RetryPaymentListener
) :ApiCallback<RetryPaymentResponse>(){
    override fun showError(message: String) {
        super.showError(message)
        callback.onError(message)
    }

    override fun handleSuccess(response: Response<RetryPaymentResponse>) {
        if (response.body()!!.status ==1){
            callback.onRetryPayment(response.body()!!)
        } else {
            callback.onError(response.body()!!.mobile_msg)
        }
    }

}
