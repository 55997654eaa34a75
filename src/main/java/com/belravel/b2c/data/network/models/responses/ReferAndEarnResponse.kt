package com.belravel.b2c.data.network.models.responses

/**
 * Answer of v1/MS_referAndEarn: the refer-and-earn headline and its description.
 */
data class ReferAndEarnResponse(
    val status: Int = 0,
    val msg: String? = "",
    val mobile_msg: String? = "",
    val data: Data? = Data()
) {
    data class Data(
        val refer_earn_message: String? = "",
        val refer_earn_description: String? = ""
    )
}
