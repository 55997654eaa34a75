/*
 * Models a payment-initiation reply: an integer status and messages, plus a Data block with
 * transaction id and payable amount as strings.
 */
package com.belravel.b2c.data.network.models.responses

import java.util.ArrayList

data class IntiatePaymentResponse(
    val status: Int = 0,
    val msg: String? = "",
    val mobile_msg: String? = "",
    val data: Data = Data(),
    val err: Any? = Any()
) {
    data class Data(
        val transaction_id: String = "",
        val payable_amount: String = "",
        val referral_message: String? = "",
        var bullet_messages: ArrayList<String> = ArrayList()
    )
}
