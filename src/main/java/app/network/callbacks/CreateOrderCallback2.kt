/*
 * Routes a create-order reply to a CreateOrderCallback. Status 1 passes the whole
 * CreateOrderResponse to onOrderCreated, and any other status passes mobile_msg to onError.
 */
package app.network.callbacks

import app.network.callback.ApiCallback
import app.api.callback.CreateOrderCallback
import com.belravel.b2c.data.network.models.responses.CreateOrderResponse
import com.belravel.b2c.utils.DebugLog
import retrofit2.Response

class CreateOrderCallback2(private val callback: CreateOrderCallback) :
    ApiCallback<CreateOrderResponse>() {



    override fun showError(message: String) {
        callback.onError(message)
    }

    override fun handleSuccess(response: Response<CreateOrderResponse>) {

        // A null body or a listener that throws is only logged here, so the listener gets no call
        // in that case.
        try {
            if (response.body()!!.status ==1){
                callback.onOrderCreated(response.body()!!)
            }else{
                callback.onError(response.body()!!.mobile_msg)
            }
        } catch (E: Exception) {
            DebugLog.log(E.toString())
        }


    }
}
