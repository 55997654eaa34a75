/*
 * Data class for a notification update request. Every field is a nullable string. Option defaults
 * to "read" and update_type to "single". The rest default to empty.
 */
package com.belravel.b2c.data.network.models.requests

data class NotificationUpdateRequest(
    var notification_id : String? = "",
    var option : String? = "read",
    var update_type : String? = "single",
    var type : String? = "",
    var url : String? = "",
    var element_id : String? = "",
    var content : String? = "",
    var title : String? = ""
)
