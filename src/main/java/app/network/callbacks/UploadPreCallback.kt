/*
 * Implements Retrofit's Callback directly for a BaseResponse upload. On status 1 it hands the full
 * body to a BaseResponseCallback listener, and otherwise it hands the listener error text.
 */
package app.network.callbacks

import android.util.Log
import app.api.callback.BaseResponseCallback
import com.belravel.b2c.data.network.models.responses.common.BaseResponse
import com.belravel.b2c.utils.DebugLog
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

class UploadPreCallback(private val callback: BaseResponseCallback) :
    Callback<BaseResponse> {
    /**
     * Transport failures go to the listener first and are then written to the Android log under
     * the "upload pre error" tag.
     */
    override fun onFailure(call: Call<BaseResponse>, t: Throwable) {
        callback.onError(t.toString())
        Log.e("upload pre error", t.toString())
    }

    override fun onResponse(call: Call<BaseResponse>, response: Response<BaseResponse>) {
        when (response.code()) {
            200 -> {
                try {
                    // A 200 with a null body calls nothing. Exceptions in this branch reach only
                    // the debug log, through their message.
                    if (response.body() != null) {
                        if (response.body()!!.status == 1) {
                            callback.onBaseResponse(response.body()!!)
                        } else
                            callback.onError(response.body()!!.mobile_msg)
                    }
                } catch (e: Exception) {
                    DebugLog.log(e.message)
                }

            }
            // For any code other than 200 or 401, onError gets the error body's text.
            401 -> callback.onBaseLoading()
            else -> callback.onError(response.errorBody()!!.string())
        }
    }

}
