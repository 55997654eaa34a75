package app.network.callbacks

import com.belravel.b2c.data.network.models.other.myFamily.MyFamilyListResponse
import com.belravel.b2c.utils.AppUtils
import com.belravel.b2c.utils.DebugLog
import app.api.callback.FamilyMembersCallback
import app.network.callback.ApiCallback
import retrofit2.Response

class MyFamilyListCallback(private val listener: FamilyMembersCallback) : ApiCallback<MyFamilyListResponse>() {

    override fun showError(message: String) = listener.onError(message)

    override fun handleSuccess(response: Response<MyFamilyListResponse>) {

        // Only 200 reads body(). 401 calls onLoadingStarted, and any other value shows the shared
        // SOMETHING_WENT_WRONG text.
        when (response.code()) {

            200 -> {
                try {
                    // A null body() is ignored; any exception, such as a null data.result, is logged and
                    // the listener gets the shared SOMETHING_WENT_WRONG text.
                    if (response.body() != null) {
                        if (response.body()!!.status == 1) {
                            listener.onFamilyLoaded(response.body()!!.data!!.result!!)
                        } else {
                            listener.onError(response.body()!!.mobile_msg)
                        }
                    }
                } catch (e: Exception) {
                    DebugLog.log("Exception caught - ${e.message}")
                    listener.onError(AppUtils.SOMETHING_WENT_WRONG)
                }
            }

            401 -> listener.onLoadingStarted()

            else -> listener.onError(AppUtils.SOMETHING_WENT_WRONG)
        }
    }
}
