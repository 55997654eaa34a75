package app.network.callbacks

import com.belravel.b2c.data.network.models.responses.BankDetailsResponse
import app.network.callback.ApiCallback
import retrofit2.Response

class BankDetailsCallback(private val listener: app.api.callback.BankDetailsCallback) : ApiCallback<BankDetailsResponse>() {

    override fun showError(message: String) = listener.onError(message)

    /**
     * Status 1 sends the full body() value to onBankDetailsLoaded. Otherwise its mobile_msg goes to
     * onError.
     */
    override fun handleSuccess(response: Response<BankDetailsResponse>) {
        if (response.body()!!.status == 1) {
            listener.onBankDetailsLoaded(response.body()!!)
        } else {
            listener.onError(response.body()!!.mobile_msg)
        }
    }
}
