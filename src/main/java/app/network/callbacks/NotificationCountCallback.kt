package app.network.callbacks

import app.network.callback.ApiCallback
import com.belravel.b2c.data.network.models.responses.NotificationCountResponse
import retrofit2.Response

class NotificationCountCallback(
    private val notificationCountCallback: app.api.callback.NotificationCountCallback
) : ApiCallback<NotificationCountResponse>() {

    override fun showError(message: String) {
        notificationCountCallback.onError(message)
    }

    override fun handleSuccess(response: Response<NotificationCountResponse>) {
        // Only status 1 delivers data; otherwise mobile_msg goes to onError. A null body() throws
        // from !! and is not caught.
        if (response.body()!!.status == 1) {
            notificationCountCallback.onNotificationCountLoaded(response.body()!!.data)
        } else {
            notificationCountCallback.onError(response.body()!!.mobile_msg)
        }
    }
}
