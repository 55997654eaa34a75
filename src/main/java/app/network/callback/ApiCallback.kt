/*
 * Base class for API callbacks: subclasses implement handleSuccess for 200 responses and may
 * override showError. Unauthorized and no-network cases are also broadcast as bus events.
 */
package app.network.callback

import app.event.NoInternetEvent
import app.event.UnauthorizedEvent
import com.belravel.b2c.utils.AppUtils
import com.belravel.b2c.utils.DebugLog
import com.mindorks.nybus.NYBus
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response
import java.text.ParseException

// Base Retrofit callback that dispatches on the HTTP status code
abstract class ApiCallback<T> : ApiResult<T>(), Callback<T> {
    override fun onFailure(call: Call<T>, t: Throwable) {
        // A missing connection gets its own message and a NoInternetEvent; any other transport
        // failure shows the generic error.
        if (t is TokenInterceptor.NoNetworkException) {
            showError(AppUtils.NO_INTERNET_CONNECTION)
            NYBus.get().post(NoInternetEvent())
        } else {
            showError(AppUtils.SOMETHING_WENT_WRONG)
        }
    }

    @Throws(ParseException::class)
    abstract fun handleSuccess(response: Response<T>)

    override fun onResponse(call: Call<T>, response: Response<T>) {
        when (response.code()) {
            200 -> try {
                // Exceptions thrown while handling the body are only logged, so the subclass gets
                // no showError call for them.
                handleSuccess(response)
            } catch (e: Exception) {
                DebugLog.log(e.toString())
            }
            // A 401 posts UnauthorizedEvent and does not call showError.
            401 -> NYBus.get().post(UnauthorizedEvent())
            else -> showError(AppUtils.SOMETHING_WENT_WRONG)
        }
    }

    open fun showError(error: String) {}
}
