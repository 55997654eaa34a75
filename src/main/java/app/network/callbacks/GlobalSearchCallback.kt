/*
 * Reports search responses to a GlobalSearchListener. The offset given at construction decides
 * whether the body's list is treated as results or its history as suggestions.
 */
package app.network.callbacks

import app.api.callback.GlobalSearchListener
import app.network.callback.ApiCallback
import com.belravel.b2c.data.network.models.responses.GlobalSearchResponse
import com.belravel.b2c.data.network.models.responses.common.PaginationHeader
import com.belravel.b2c.utils.DebugLog
import retrofit2.Response

/**
 * The offset only chooses the branch: 0 reads data.list, and any other value reads data.history.
 */
class GlobalSearchCallback(
    private val offset: Int,
    private val listener: GlobalSearchListener
) : ApiCallback<GlobalSearchResponse>() {

    override fun showError(message: String) = listener.onError(message)

    /**
     * Any exception here is logged and sent to onError as its text. This includes a failed !! on
     * body() or a non-numeric total count.
     */
    override fun handleSuccess(response: Response<GlobalSearchResponse>) {
        try {
            if (response.body()!!.status == 1) {

                if (offset == 0) {
                    // On offset 0, an empty list calls onNoSearchResults instead of passing an
                    // empty result.
                    if (response.body()!!.data!!.list!!.isEmpty()) {
                        listener.onNoSearchResults()
                    } else {
                        // A header of "42" becomes PaginationHeader(42); a value such as "abc"
                        // throws NumberFormatException, which the catch turns into onError.
                        val totalCount = response.headers().get("x-total-count")
                        if (totalCount != null) {
                            listener.onSearchResult(
                                response.body()!!.data!!.list!!,
                                PaginationHeader(totalCount.toInt())
                            )
                        } else {
                            // Without the header, the overload without a PaginationHeader is used.
                            listener.onSearchResult(response.body()!!.data!!.list!!)
                        }
                    }
                } else {
                    listener.onSearchSuggestions(response.body()!!.data!!.history!!)
                }
            } else {
                listener.onError(response.body()!!.mobile_msg!!)
            }
        } catch (e: Exception) {
            DebugLog.log("$e")
            listener.onError("$e")
        }
    }
}
