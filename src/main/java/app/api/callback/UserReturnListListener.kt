/*
 * Callback contract that returns the user's return list response with optional pagination headers,
 * or an error message.
 */
package app.api.callback

import com.belravel.b2c.data.network.models.responses.GetUserReturnListResponse
import com.belravel.b2c.data.network.models.responses.common.PaginationHeader

interface UserReturnListListener {
    fun onSuccess(response: GetUserReturnListResponse, headers: PaginationHeader? = null)
    fun onError(error: String)
}
