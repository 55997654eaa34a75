/*
 * Passes a successful GetHMOListResponse body to HmoListListener, adding paging information when
 * the server sends a total count header. Any other status, like any error message, goes to
 * onError.
 */
package app.network.callbacks

import app.api.callback.HmoListListener
import app.network.callback.ApiCallback
import com.belravel.b2c.data.network.models.responses.GetHMOListResponse
import com.belravel.b2c.data.network.models.responses.common.PaginationHeader
import retrofit2.Response

class HmoListCallback(private val callback: HmoListListener) :
    ApiCallback<GetHMOListResponse>() {

    override fun showError(message: String) {
        callback.onError(message)
    }

    override fun handleSuccess(response: Response<GetHMOListResponse>) {
        if (response.body()!!.status == 1) {
            // A header value such as "57" becomes PaginationHeader(57). Without the header, the
            // single-argument onSuccess overload is used instead.
            val total = response.headers()["x-total-count"]
            if (total != null)
                callback.onSuccess(response.body()!!, PaginationHeader(total.toInt()))
            else
                callback.onSuccess(response.body()!!)
        } else
            callback.onError(response.body()!!.mobile_msg!!)
    }
}
