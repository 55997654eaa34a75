/*
 * Forwards lockers data from a GetLockersResponse to the app-level LockersCallback on status 1.
 * The server's mobile_msg on any other status, and any error message, go to its onError.
 */
package app.network.callbacks

import app.network.callback.ApiCallback
import com.belravel.b2c.data.network.models.responses.GetLockersResponse
import retrofit2.Response

class LockersCallback(private val callback: app.api.callback.LockersCallback) :
    ApiCallback<GetLockersResponse>() {

    override fun showError(message: String) {
        callback.onError(message)
    }

    override fun handleSuccess(response: Response<GetLockersResponse>) {
        if (response.body()!!.status == 1) {
            callback.onLockersLoaded(response.body()!!.data)
        } else {
            val message = response.body()!!.mobile_msg
            callback.onError(message)
        }
    }

}
