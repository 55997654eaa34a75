/*
 * Models the reply to order creation, which carries the order and transaction ids, the payable
 * amount and messages.
 */
package com.belravel.b2c.data.network.models.responses

import java.util.ArrayList

data class CreateOrderResponse(
    val status: Int = 0,
    val msg: String? = "",
    val mobile_msg: String? = "",
    val data: Data = Data(),
    val err: Any? = Any()
) {
    /**
     * Here the ids, amount and bullet list are non-null, and they default to empty strings, 0f and
     * an empty list.
     */
    data class Data(
        val order_id: String = "",
        val transaction_id: String = "",
        val payable_amount: Float = 0f,
        val payment_method: String? = "",
        val visit_code: String? = "",
        val bullet_messages: ArrayList<String> = arrayListOf()
    )
}
