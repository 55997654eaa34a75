package com.belravel.b2c.data.network.models.responses

/**
 * The refer-and-earn texts (MS_referAndEarn) shown on the share screen.
 */
data class ReferAndEarnResponse(
    val status: Int = 0,
    val msg: String = "",
    val mobile_msg: String = "",
    val data: Data = Data(),
    val err: Any? = null
) {
    data class Data(
        val refer_earn_message: String = "",
        val refer_earn_description: String = ""
    )
}
