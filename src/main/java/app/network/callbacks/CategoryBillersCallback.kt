package app.network.callbacks

import com.belravel.b2c.data.network.models.other.quickteller.error.QuickTellerError
import com.belravel.b2c.data.network.models.other.quickteller.serviceProvider.CategoryBillersResponse
import app.api.callback.BillerListCallback
import app.network.callback.ApiCallback
import app.network.callback.QuickTellerApiClient
import p.j0
import s.h_2
import s.t_2

class CategoryBillersCallback(private val listener: BillerListCallback) : ApiCallback<CategoryBillersResponse>() {

    override fun showError(message: String) = listener.onBillerMessage(message)

    override fun handleSuccess(response: t_2<CategoryBillersResponse>) {
        // Any b() other than 200 is decoded into QuickTellerError with the QuickTellerApiClient
        // converter, and its message is shown.
        if (response.b() != 200) {
            try {
                val converter: h_2<j0, QuickTellerError> = QuickTellerApiClient
                    .getClient()
                    .h(QuickTellerError::class.java, arrayOfNulls<Annotation>(0))
                try {
                    val error = converter.a(response.d()!!)?.error!!
                    listener.onBillerMessage(error.message)
                } catch (e: Exception) {
                    listener.onBillerMessage("Something went wrong")
                }
            } catch (e: Exception) {
                e.printStackTrace()
            }
        } else {
            // When b() is 200 but a() is null, the listener is not called.
            if (response.a() != null) {
                listener.onBillersLoaded(response.a()!!.billers)
            }
        }
    }
}
