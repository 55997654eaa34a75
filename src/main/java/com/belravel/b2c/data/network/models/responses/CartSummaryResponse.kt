package com.belravel.b2c.data.network.models.responses

import com.belravel.b2c.data.network.models.other.ApplyCouponsModel.Coupon
import com.belravel.b2c.data.network.models.other.other.ModelPaymentMethod
import com.belravel.b2c.data.network.models.other.other.ModelProduct

/**
 * GET v1/MS_cartSummary: the cart's totals for one delivery address. The amounts come as strings
 * with two decimals ("0.00"); an empty coupon code means no coupon is applied.
 */
data class CartSummaryResponse(
    val status: Int = 0,
    val msg: String? = "",
    val mobile_msg: String? = "",
    val data: Data = Data(),
    val err: Any? = Any()
) {
    data class Data(
        val sub_total: String = "0.00",
        val shipping_charge: String = "0.00",
        val discounted_amount: String = "0.00",
        val discount_percentage: String = "",
        val payable_amount: String = "0.00",
        val yb_wallet_used: String = "0.00",
        val is_price_estimated: Int = 0,
        val products: ArrayList<ModelProduct> = ArrayList(),
        val payment_methods: ArrayList<ModelPaymentMethod> = ArrayList(),
        val earn_message: String = "",
        val naira_earned: Float = 0f,
        val healthies_earned: Float = 0f,
        val estimated_delivery: String? = "",
        val coupon: Coupon = Coupon()
    )
}
