/*
 * Callback contract for order screens: one method receives orders with optional pagination
 * headers, another the list of order statuses, and a third errors.
 */
package app.api.callback

import com.belravel.b2c.data.network.models.responses.OrdersListResponse
import com.belravel.b2c.data.network.models.responses.common.PaginationHeader

interface OrdersListListener {
    fun onOrdersList(
        response: List<OrdersListResponse.Data.ModelOrder>,
        headers: PaginationHeader? = null
    )

    fun onOrderStatusList(response: List<OrdersListResponse.Data.OrderStatus>)
    fun onError(error: String)
}
