/*
 * Passes bank account detail responses to a BankAccountCallback. Base-class errors go to onError,
 * and handleSuccess picks a listener method from the body's status.
 */
package app.network.callbacks

import com.belravel.b2c.data.network.models.responses.BankAccountDetailsResponse
import app.api.callback.BankAccountCallback
import app.network.callback.ApiCallback
import retrofit2.Response

class BankAccountDetailsCallback(private val listener: BankAccountCallback) : ApiCallback<BankAccountDetailsResponse>() {

    override fun showError(message: String) = listener.onError(message)

    /**
     * Status 1 passes the full body() value to onBankAccountLoaded. Otherwise only its mobile_msg
     * reaches onError.
     */
    override fun handleSuccess(response: Response<BankAccountDetailsResponse>) {
        // A null body() throws at this !! before either listener method runs; nothing in this
        // class catches it.
        if (response.body()!!.status == 1) {
            listener.onBankAccountLoaded(response.body()!!)
        } else {
            listener.onError(response.body()!!.mobile_msg)
        }
    }
}
