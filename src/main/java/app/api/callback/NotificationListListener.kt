/*
 * Callback contract that delivers one batch of notifications with optional pagination headers, or
 * an error message string.
 */
package app.api.callback

import com.belravel.b2c.data.network.models.other.other.NotificationListingModel
import com.belravel.b2c.data.network.models.responses.common.PaginationHeader

interface NotificationListListener {
    fun onNotificationList(listData: ArrayList<NotificationListingModel.Data.Notification>, headers: PaginationHeader? = null)
    fun onError(error: String)
}
