package app.network.callbacks

import com.belravel.b2c.data.network.models.responses.BankAccountDetailsResponse
import app.api.callback.BankAccountCallback
import app.network.callback.ApiCallback
import s.t_2

class BankAccountDetailsCallback(private val listener: BankAccountCallback) : ApiCallback<BankAccountDetailsResponse>() {

    override fun showError(message: String) = listener.onError(message)

    /**
     * Status 1 passes the full a() value to onBankAccountLoaded. Otherwise only its mobile_msg
     * reaches onError.
     */
    override fun handleSuccess(response: t_2<BankAccountDetailsResponse>) {
        if (response.a()!!.status == 1) {
            listener.onBankAccountLoaded(response.a()!!)
        } else {
            listener.onError(response.a()!!.mobile_msg)
        }
    }
}
