/*
 * Turns an orders response into listener calls. A status of 1 delivers the order listing, with
 * paging when the server sends a count, followed by the order statuses. Any other status sends
 * mobile_msg to onError.
 */
package app.network.callbacks

import app.api.callback.OrdersListListener
import app.network.callback.ApiCallback
import com.belravel.b2c.data.network.models.responses.OrdersListResponse
import com.belravel.b2c.data.network.models.responses.common.PaginationHeader
import retrofit2.Response

class OrdersListCallback(private val callback: OrdersListListener) : ApiCallback<OrdersListResponse>() {
    override fun showError(message: String) {
        callback.onError(message)
    }

    override fun handleSuccess(response: Response<OrdersListResponse>) {

        if (response.body()!!.status == 1) {
            // The header is parsed as an Int, so "42" becomes PaginationHeader(42). When the
            // header is absent, the overload without paging is called.
            val totalCount = response.headers().get("x-total-count")
            if (totalCount != null) {
                callback.onOrdersList(response.body()!!.data!!.order_listing!!, PaginationHeader(totalCount.toInt()))
            } else {
                callback.onOrdersList(response.body()!!.data!!.order_listing!!)
            }
            callback.onOrderStatusList(response.body()!!.data!!.order_statuses!!)
        } else {
            callback.onError(response.body()!!.mobile_msg!!)
        }
    }
}
