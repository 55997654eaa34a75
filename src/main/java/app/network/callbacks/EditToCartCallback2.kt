/*
 * Turns an edit-cart reply into TokenCallback calls and passes mobile_msg as the payload either
 * way. Status 1 sends it to onTokenReceived and any other status sends it to onError.
 */
package app.network.callbacks

import app.network.callback.ApiCallback
import app.api.callback.TokenCallback
import com.belravel.b2c.data.network.models.responses.EditToCartResponse
import com.belravel.b2c.utils.DebugLog
import retrofit2.Response

class EditToCartCallback2(
    private val callback: TokenCallback
) : ApiCallback<EditToCartResponse>() {
    override fun showError(message: String) {
        callback.onError(message)
    }

    override fun handleSuccess(response: Response<EditToCartResponse>) {
        // A null body or a listener that throws is caught, logged and reported to onError as the
        // exception's text.
        try{
            if (response.body()!!.status ==1){
                callback.onTokenReceived(response.body()!!.mobile_msg)
            }else{
                callback.onError(response.body()!!.mobile_msg)
            }
        }catch (Ex : java.lang.Exception){
            DebugLog.log(Ex.toString())
            callback.onError(Ex.toString())
        }

    }
}
