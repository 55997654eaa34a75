/*
 * Delivers the data field of an app-constants response to an AppConstantCallback. Transport
 * failures, a non-1 status and exceptions thrown by the listener are all reported through onError.
 */
package app.network.callbacks

import com.belravel.b2c.data.network.models.responses.GetAppConstantResponse
import com.belravel.b2c.utils.DebugLog
import app.network.callback.ApiCallback
import app.api.callback.AppConstantCallback
import retrofit2.Call
import retrofit2.Response

class GetAppConstantCallback(private val callback: AppConstantCallback) :
    ApiCallback<GetAppConstantResponse>() {

    /**
     * Transport failures reach the listener's onError as the throwable's toString text.
     */
    override fun onFailure(call: Call<GetAppConstantResponse>, throwable: Throwable) {
        callback.onError(throwable.toString())
    }

    override fun handleSuccess(apiResponse: Response<GetAppConstantResponse>) {
        // The status check sits outside the try, so a null body throws here uncaught. Only
        // exceptions from onAppConstantsLoaded are logged and reported.
        if (apiResponse.body()!!.status == 1) {
            try {
                callback.onAppConstantsLoaded(apiResponse.body()!!.data)
            } catch (ex: Exception) {
                DebugLog.log(ex.toString())
                callback.onError(ex.toString())
            }
        } else {
            callback.onError(apiResponse.body()!!.mobile_msg)
        }
    }
}
