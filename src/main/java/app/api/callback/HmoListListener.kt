/*
 * Callback contract that hands back an HMO list response, with optional pagination headers, or an
 * error message.
 */
package app.api.callback

import com.belravel.b2c.data.network.models.responses.GetHMOListResponse
import com.belravel.b2c.data.network.models.responses.common.PaginationHeader

interface HmoListListener {
    fun onSuccess(response: GetHMOListResponse, headers: PaginationHeader? = null)
    fun onError(error: String)
}
