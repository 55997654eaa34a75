/*
 * Reports a QuickTeller recharge result to a RechargeCallback. Status 1 hands the whole response
 * to onRechargeSuccess. A transport error or any other status sends a message to onError.
 */
package app.network.callbacks

import app.network.callback.ApiCallback
import app.api.callback.RechargeCallback
import com.belravel.b2c.data.network.models.other.quickteller.QuickTellerRechargeResponse
import retrofit2.Response

class QuickTellerRechargeCallback(
    private val callback: RechargeCallback
) : ApiCallback<QuickTellerRechargeResponse>() {

    override fun showError(message: String) {
        callback.onError(message)
    }

    override fun handleSuccess(response: Response<QuickTellerRechargeResponse>) {
        val body = response.body()!!
        if (body.status == 1) {
            callback.onRechargeSuccess(body)
        } else {
            callback.onError(body.mobile_msg)
        }
    }
}
