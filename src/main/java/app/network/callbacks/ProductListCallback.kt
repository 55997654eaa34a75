/*
 * Delivers a product list response to ProductListListener and attaches a PaginationHeader when a
 * total count header is present. Status 1 selects the list path, and any other status, or any
 * exception thrown along the way, ends in onError.
 */
package app.network.callbacks

import app.network.callback.ApiCallback
import app.api.callback.ProductListListener
import com.belravel.b2c.data.network.models.other.other.ModelProductListResponse
import com.belravel.b2c.data.network.models.responses.common.PaginationHeader
import com.belravel.b2c.utils.DebugLog
import retrofit2.Response

class ProductListCallback(private val callback: ProductListListener) : ApiCallback<ModelProductListResponse>() {
    override fun showError(message: String) {
        callback.onError(message)
    }

    override fun handleSuccess(response: Response<ModelProductListResponse>) {
        try {
            if (response.body()!!.status == 1) {
                // Total record count header, present only on paginated responses
                val totalRecords = response.headers().get("x-total-count")
                if (totalRecords != null) {
                    // The header is parsed with toInt, so "120" becomes PaginationHeader(120); a
                    // non-numeric value throws, and the catch reports it.
                    callback.onProductsList(response.body()!!, PaginationHeader(totalRecords.toInt()))
                } else {
                    callback.onProductsList(response.body()!!)
                }
            } else {
                callback.onError(response.body()!!.mobile_msg!!)
            }
        } catch (e: Exception) {
            DebugLog.log(e.toString())
            callback.onError(e.toString())
        }
    }

}
