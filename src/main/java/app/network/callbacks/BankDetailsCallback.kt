package app.network.callbacks

import com.belravel.b2c.data.network.models.responses.BankDetailsResponse
import app.network.callback.ApiCallback
import s.t_2

class BankDetailsCallback(private val listener: app.api.callback.BankDetailsCallback) : ApiCallback<BankDetailsResponse>() {

    override fun showError(message: String) = listener.onError(message)

    /**
     * Status 1 sends the full a() value to onBankDetailsLoaded. Otherwise its mobile_msg goes to
     * onError.
     */
    override fun handleSuccess(response: t_2<BankDetailsResponse>) {
        if (response.a()!!.status == 1) {
            listener.onBankDetailsLoaded(response.a()!!)
        } else {
            listener.onError(response.a()!!.mobile_msg)
        }
    }
}
