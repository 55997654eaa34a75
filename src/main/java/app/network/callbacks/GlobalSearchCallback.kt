package app.network.callbacks

import app.api.callback.GlobalSearchListener
import app.network.callback.ApiCallback
import com.belravel.b2c.data.network.models.responses.GlobalSearchResponse
import com.belravel.b2c.data.network.models.responses.common.PaginationHeader
import com.belravel.b2c.utils.DebugLog
import s.t_2

class GlobalSearchCallback(
    private val offset: Int,
    private val listener: GlobalSearchListener
) : ApiCallback<GlobalSearchResponse>() {

    override fun showError(message: String) = listener.onError(message)

    /**
     * Any exception here is logged and sent to onError as its text. This includes a failed !! on
     * a() or a non-numeric total count.
     */
    override fun handleSuccess(response: t_2<GlobalSearchResponse>) {
        try {
            if (response.a()!!.status == 1) {

                // Only offset 0 reports search results. Any other offset reports data.history as
                // suggestions instead.
                if (offset == 0) {
                    if (response.a()!!.data.list.isEmpty()) {
                        listener.onNoSearchResults()
                    } else {
                        // Without the x-total-count header, results are sent with no
                        // PaginationHeader.
                        val totalCount = response.e().c("x-total-count")
                        if (totalCount != null) {
                            listener.onSearchResult(
                                response.a()!!.data.list,
                                PaginationHeader(totalCount.toInt())
                            )
                        } else {
                            listener.onSearchResult(response.a()!!.data.list)
                        }
                    }
                } else {
                    listener.onSearchSuggestions(response.a()!!.data.history)
                }
            } else {
                listener.onError(response.a()!!.mobile_msg)
            }
        } catch (e: Exception) {
            DebugLog.log("$e")
            listener.onError("$e")
        }
    }
}
