/*
 * Models a payment update reply; nested Data holds a visit code, referral text and a replaceable
 * bullet message list.
 */
package com.belravel.b2c.data.network.models.responses

import java.util.ArrayList

data class UpdatePaymentResponse(
    val status: Int = 0,
    val msg: String = "",
    val mobile_msg: String = "",
    val data: Data = Data(),
    val err: Any = Any()
) {
    data class Data(
        val visit_code: String = "",
        val referral_message: String = "",
        var bullet_messages: ArrayList<String> = ArrayList()
    )
}
