/*
 * Holds a chat ID update reply; every field has a default.
 */
package com.belravel.b2c.data.network.models.responses

class UpdateFreshChatIDResponse(
    val status: Int = 0,
    val msg: String = "",
    val mobile_msg: String = "",
    val data: String = "",
    val err: Any = Any()
)
