package com.belravel.b2c.data.network.models.other.other

/**
 * The user's notifications (MS_notificationListing), one page of data.notification_list; the total
 * comes in the x-total-count header. is_read is "0" or "1".
 */
data class NotificationListingModel(
    val status: Int = 0,
    val msg: String = "",
    val mobile_msg: String = "",
    val data: Data = Data(),
    val err: Any? = null
) {
    data class Data(
        val notification_list: List<Notification> = ArrayList()
    ) {
        data class Notification(
            var id: String = "",
            var title: String = "",
            var content: String = "",
            var added_on: String = "",
            var image_url: String? = "",
            var is_read: String = "0",
            var type: String = "",
            var url: String = "",
            var element_id: String = ""
        )
    }
}
