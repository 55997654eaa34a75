/*
 * Delivers a list of notifications to a NotificationListListener. When the x-total-count response
 * header is present, it adds a PaginationHeader built from it. Statuses other than 1 and showError
 * messages become onError calls.
 */
package app.network.callbacks

import app.network.callback.ApiCallback
import com.belravel.b2c.data.network.models.other.other.NotificationListingModel
import com.belravel.b2c.data.network.models.responses.common.PaginationHeader
import retrofit2.Response

class NotificationListingCallback(
    private val notificationListener: app.api.callback.NotificationListListener
) : ApiCallback<NotificationListingModel>() {

    override fun showError(message: String) {
        notificationListener.onError(message)
    }

    override fun handleSuccess(response: Response<NotificationListingModel>) {
        if (response.body()!!.status == 1) {
            // total count header drives pagination when the server sends it
            response.headers().get("x-total-count")?.let {
                // it is the raw header text, so a header of "42" yields PaginationHeader(42), and
                // text that is not a decimal integer makes toInt() throw.
                notificationListener.onNotificationList(
                    response.body()!!.data.notification_list as ArrayList<NotificationListingModel.Data.Notification>,
                    PaginationHeader(it.toInt())
                )
            } ?: run {
                // Without the header, the one-argument overload is used and no total count is
                // passed on.
                notificationListener.onNotificationList(
                    response.body()!!.data.notification_list as ArrayList<NotificationListingModel.Data.Notification>
                )
            }
        } else {
            notificationListener.onError(response.body()!!.mobile_msg)
        }
    }
}
