/*
 * Callback contract that receives a product list response with optional pagination headers, or an
 * error message.
 */
package app.api.callback

import com.belravel.b2c.data.network.models.other.other.ModelProductListResponse
import com.belravel.b2c.data.network.models.responses.common.PaginationHeader

interface ProductListListener {
    fun onProductsList(response: ModelProductListResponse, headers: PaginationHeader? = null)
    fun onError(error: String)
}
