package app.network.callbacks

import app.network.callback.ApiCallback
import com.belravel.b2c.data.network.models.responses.NotificationCountResponse
import s.t_2

class NotificationCountCallback(
    private val notificationCountCallback: app.api.callback.NotificationCountCallback
) : ApiCallback<NotificationCountResponse>() {

    override fun showError(message: String) {
        notificationCountCallback.onError(message)
    }

    override fun handleSuccess(response: t_2<NotificationCountResponse>) {
        // Only status 1 delivers data; otherwise mobile_msg goes to onError. A null a() throws
        // from !! and is not caught.
        if (response.a()!!.status == 1) {
            notificationCountCallback.onNotificationCountLoaded(response.a()!!.data)
        } else {
            notificationCountCallback.onError(response.a()!!.mobile_msg)
        }
    }
}
