/*
 * Delivers the user's return list to a UserReturnListListener by passing the whole response body.
 * When the x-total-count header is present, it also passes a PaginationHeader holding that total.
 * Other statuses go to onError.
 */
package app.network.callbacks

import app.network.callback.ApiCallback
import com.belravel.b2c.data.network.models.responses.GetUserReturnListResponse
import com.belravel.b2c.data.network.models.responses.common.PaginationHeader
import retrofit2.Response

class ReturnListCallback(
    private val userReturnListListener: app.api.callback.UserReturnListListener
) : ApiCallback<GetUserReturnListResponse>() {

    override fun showError(message: String) {
        userReturnListListener.onError(message)
    }

    override fun handleSuccess(response: Response<GetUserReturnListResponse>) {
        if (response.body()!!.status == 1) {
            // A header of "15" gives PaginationHeader(15), and non-numeric text throws from
            // toInt().
            response.headers().get("x-total-count")?.let {
                userReturnListListener.onSuccess(
                    response.body()!!,
                    PaginationHeader(it.toInt())
                )
            } ?: run {
                userReturnListListener.onSuccess(
                    response.body()!!
                )
            }
        } else {
            // mobile_msg!! requires the server message to be present whenever status is not 1.
            userReturnListListener.onError(response.body()!!.mobile_msg!!)
        }
    }
}
