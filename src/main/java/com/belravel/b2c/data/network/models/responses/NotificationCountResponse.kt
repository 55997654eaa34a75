/*
 * Holds a notification count reply: status, messages, error, and two unread counts in nested Data,
 * all defaulted.
 */
package com.belravel.b2c.data.network.models.responses

data class NotificationCountResponse(
        val status: Int = 0,
        val msg: String? = "",
        val mobile_msg: String? = "",
        val data: Data? = Data(0, 0),
        val err: Any? = Any()
) {
    data class Data(
            val unread_count: Int = 0,
            val new_unread_count: Int = 0
    )
}
