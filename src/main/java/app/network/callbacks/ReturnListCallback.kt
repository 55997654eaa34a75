package app.network.callbacks

import app.network.callback.ApiCallback
import com.belravel.b2c.data.network.models.responses.GetUserReturnListResponse
import com.belravel.b2c.data.network.models.responses.common.PaginationHeader
import s.t_2

class ReturnListCallback(
    private val userReturnListListener: app.api.callback.UserReturnListListener
) : ApiCallback<GetUserReturnListResponse>() {

    override fun showError(message: String) {
        userReturnListListener.onError(message)
    }

    override fun handleSuccess(response: t_2<GetUserReturnListResponse>) {
        if (response.a()!!.status == 1) {
            // When x-total-count is present it is parsed to Int, so "42" gives
            // PaginationHeader(42). Without the header, onSuccess gets the response alone.
            response.e().c("x-total-count")?.let {
                userReturnListListener.onSuccess(
                    response.a()!!,
                    PaginationHeader(it.toInt())
                )
            } ?: run {
                userReturnListListener.onSuccess(
                    response.a()!!
                )
            }
        } else {
            userReturnListListener.onError(response.a()!!.mobile_msg)
        }
    }
}
