/*
 * Delivers a category's biller list to a BillerListCallback. Failed responses are decoded with the
 * QuickTellerApiClient converter, and their message goes to the listener.
 */
package app.network.callbacks

import com.belravel.b2c.data.network.models.other.quickteller.error.QuickTellerError
import com.belravel.b2c.data.network.models.other.quickteller.serviceProvider.CategoryBillersResponse
import app.api.callback.BillerListCallback
import app.network.callback.ApiCallback
import app.network.callback.QuickTellerApiClient
import okhttp3.ResponseBody
import retrofit2.Converter
import retrofit2.Response

class CategoryBillersCallback(private val listener: BillerListCallback) : ApiCallback<CategoryBillersResponse>() {

    /**
     * Base-class errors go to onBillerMessage, the same method that shows server error text.
     */
    override fun showError(message: String) = listener.onBillerMessage(message)

    override fun handleSuccess(response: Response<CategoryBillersResponse>) {
        // Any code() other than 200 is decoded into QuickTellerError with the QuickTellerApiClient
        // converter, and its message is shown.
        if (response.code() != 200) {
            try {
                // The converter comes from QuickTellerApiClient's Retrofit instance, for
                // QuickTellerError with no annotations.
                val converter: Converter<ResponseBody, QuickTellerError> = QuickTellerApiClient
                    .getClient()
                    .responseBodyConverter(QuickTellerError::class.java, arrayOfNulls<Annotation>(0))
                try {
                    // A null errorBody(), a failed conversion or a null error field throws, and
                    // the listener gets the fixed "Something went wrong" text instead.
                    val error = converter.convert(response.errorBody()!!)?.error!!
                    listener.onBillerMessage(error.message)
                } catch (e: Exception) {
                    listener.onBillerMessage("Something went wrong")
                }
            } catch (e: Exception) {
                // This outer catch covers only building the converter; on that path the listener
                // gets no call.
                e.printStackTrace()
            }
        } else {
            // When code() is 200 but body() is null, the listener is not called.
            if (response.body() != null) {
                listener.onBillersLoaded(response.body()!!.billers)
            }
        }
    }
}
