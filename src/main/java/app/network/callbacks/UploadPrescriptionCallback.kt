/*
 * Maps an upload-prescription response onto an UploadPrescriptionListener by HTTP code and body
 * status. Every message passing through showError is also written to the debug log.
 */
package app.network.callbacks

import com.belravel.b2c.data.network.models.responses.UploadPrescriptionResponse
import com.belravel.b2c.utils.DebugLog
import app.network.callback.ApiCallback
import app.api.callback.UploadPrescriptionCallback as UploadPrescriptionListener
import retrofit2.Response

class UploadPrescriptionCallback(private val callback: UploadPrescriptionListener) :
    ApiCallback<UploadPrescriptionResponse>() {

    override fun showError(message: String) {
        callback.onError(message)
        DebugLog.log("upload pre error $message")
    }

    override fun handleSuccess(apiResponse: Response<UploadPrescriptionResponse>) {
        // A 200 with status 1 delivers the body, and a 200 with another status reports mobile_msg.
        // A 401 calls onUploadStarted, and any other code reports the error body.
        when (apiResponse.code()) {
            200 -> {
                try {
                    // A null body on a 200 calls nothing, and exceptions thrown by the listener
                    // here are only logged.
                    if (apiResponse.body() != null)
                        if (apiResponse.body()!!.status == 1) {
                            callback.onPrescriptionUploaded(apiResponse.body()!!)
                        } else {
                            callback.onError(apiResponse.body()!!.mobile_msg)
                        }
                } catch (e: Exception) {
                    DebugLog.log(e.message)
                }
            }
            401 -> {
                callback.onUploadStarted()
            }

            else -> {
                // The errorBody object's toString is sent, and a null errorBody throws here.
                callback.onError(apiResponse.errorBody()!!.toString())
            }

        }
    }
}
