/*
 * Holds a decoded cart listing: a status-and-messages wrapper around Data, which holds the
 * products and the cart totals.
 */
package com.belravel.b2c.data.network.models.responses

import com.belravel.b2c.data.network.models.other.other.ModelProduct

data class CartListingResponse(
    val status: Int = 0,
    val msg: String? = "",
    val mobile_msg: String? = "",
    val data: Data = Data(),
    val err: Any? = Any()
) {
    /**
     * The count and all amounts are strings, so callers must parse them before doing arithmetic.
     */
    data class Data(
        val products: ArrayList<ModelProduct>? = ArrayList(),
        val count: String? = "",
        val sub_total: String? = "",
        val total: String? = "",
        val discount_percentage: String? = "",
        val discounted_amount: String? = "",

        val yb_wallet_balance: String? = "",
        val yb_wallet_used: String? = "",
        val wallet_balance: String? = "",
        val wallet_used: String? = "",

        val payable_amount: String? = "",
    )
}
