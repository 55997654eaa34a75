package com.belravel.b2c.data.network.models.other.forgotPassword

/**
 * The answer to user/forgotPassword: only the status and the message to show.
 */
data class ForgotPasswordResponse(
    val status: Int = 0,
    val msg: String = "",
    val mobile_msg: String = "",
    val err: Any? = null
)
