/*
 * Holds a notification's text, type, element id, image, link and id as nullable strings; each
 * defaults to an empty string, so a no-argument instance can be built.
 */
package com.belravel.b2c.data.network.models.other.notification

data class NotificationModel(
    val title: String? = "",
    val body: String? = "",
    val type: String? = "",
    val element_id: String? = "",
    var big_image: String? = "",
    var url : String? = "",
    var notification_id : String? = ""
)
