package app.network.callbacks

import app.network.callback.ApiCallback
import app.api.callback.CategoryListCallback
import com.belravel.b2c.data.network.models.responses.CategoryListingResponse
import com.belravel.b2c.utils.DebugLog
import retrofit2.Response

class CategoryListingCallback(private val callback: CategoryListCallback) : ApiCallback<CategoryListingResponse>() {
    override fun showError(message: String) {
        callback.onError(message)
    }

    override fun handleSuccess(response: Response<CategoryListingResponse>) {
        // Categories are passed on without a status check. Any exception is only logged, and no
        // callback follows.
        try {
            callback.onCategoriesLoaded(response.body()!!.data!!.categories)
        } catch (exp: Exception) {
            DebugLog.log(exp.toString() + "exception occured")
        }
    }
}
