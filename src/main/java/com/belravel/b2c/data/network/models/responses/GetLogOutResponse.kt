/*
 * Maps the logout reply: status code, messages, a plain string payload and an untyped error.
 */
package com.belravel.b2c.data.network.models.responses

import androidx.annotation.Keep

@Keep
data class GetLogOutResponse(

    val status: Int = 0,
    val msg: String? = "",
    val mobile_msg: String? = "",
    val data: String? = "",
    val err: Any? = Object()
)
