/*
 * Callback contract for a global product search, with separate paths for no results, a page of
 * results with optional pagination headers, search suggestions and errors.
 */
package app.api.callback

import com.belravel.b2c.data.network.models.responses.GlobalSearchResponse
import com.belravel.b2c.data.network.models.responses.common.PaginationHeader

interface GlobalSearchListener {
    fun onNoSearchResults()
    fun onSearchResult(data: ArrayList<GlobalSearchResponse.Data.ModelProductSearch>, headers: PaginationHeader? = null)
    fun onError(error: String)
    fun onSearchSuggestions(data: ArrayList<GlobalSearchResponse.Data.ModelProductSearch>)
}
