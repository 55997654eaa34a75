/*
 * Holds a cart-count response: status, messages, and a cart total with an item count. Every field
 * has a default.
 */
package com.belravel.b2c.data.network.models.other.other

data class CartCountReponse(
    val status: Int = 0,
    val msg: String? = "",
    val mobile_msg: String? = "",
    val data: CartData = CartData(),
    val err: Any? = Any()
) {
    data class CartData(
        val total_amount: Float = 0.0f,
        val count: Int = 0
    )
}
