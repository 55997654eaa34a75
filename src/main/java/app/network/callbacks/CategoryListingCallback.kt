package app.network.callbacks

import app.network.callback.ApiCallback
import app.api.callback.CategoryListCallback
import com.belravel.b2c.data.network.models.responses.CategoryListingResponse
import com.belravel.b2c.utils.AppUtils
import com.belravel.b2c.utils.DebugLog
import retrofit2.Response

class CategoryListingCallback(private val callback: CategoryListCallback) : ApiCallback<CategoryListingResponse>() {
    override fun showError(message: String) {
        callback.onError(message)
    }

    override fun handleSuccess(response: Response<CategoryListingResponse>) {
        // Categories are passed on without a status check. Any exception is logged and reported
        // to the callback as an error.
        try {
            callback.onCategoriesLoaded(response.body()!!.data!!.categories)
        } catch (exp: Exception) {
            DebugLog.log(exp.toString() + "exception occured")
            showError(response.body()?.mobile_msg ?: AppUtils.SOMETHING_WENT_WRONG)
        }
    }
}
