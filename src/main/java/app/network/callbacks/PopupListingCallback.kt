/*
 * Delivers popup listings to a popup listener. It overrides onFailure rather than showError, so a
 * failed call reports the throwable's text to onError. Status 1 passes the body's data to
 * onPopupsLoaded, and any other status sends mobile_msg to onError.
 */
package app.network.callbacks

import app.network.callback.ApiCallback
import com.belravel.b2c.data.network.models.responses.PopupListingResponse
import com.belravel.b2c.utils.DebugLog
import retrofit2.Call
import retrofit2.Response

class PopupListingCallback(
    private val callback: callbacks.popup.PopupListingCallback
) : ApiCallback<PopupListingResponse>() {

    override fun onFailure(call: Call<PopupListingResponse>, throwable: Throwable) {
        callback.onError(throwable.toString())
    }

    override fun handleSuccess(response: Response<PopupListingResponse>) {
        val body = response.body()!!
        if (body.status == 1) {
            // A failure thrown while the listener handles the popups is logged and also reported
            // to onError.
            try {
                callback.onPopupsLoaded(body.data)
            } catch (ex: Exception) {
                DebugLog.log(ex.toString())
                callback.onError(ex.toString())
            }
        } else {
            callback.onError(body.mobile_msg)
        }
    }
}
