package com.belravel.b2c.data.network.models.responses

import com.belravel.b2c.data.network.models.other.ApplyCouponsModel.Coupon
import com.belravel.b2c.data.network.models.other.other.ModelPaymentMethod
import com.belravel.b2c.data.network.models.other.other.ModelProduct

/**
 * The order summary of the cart (MS_cartSummary): amounts as text, the products, the payment
 * methods and the applied coupon (an empty code when none is applied).
 */
data class CartSummaryResponse(
    val status: Int = 0,
    val msg: String = "",
    val mobile_msg: String = "",
    val data: Data = Data(),
    val err: Any? = null
) {
    data class Data(
        val sub_total: String = "",
        val shipping_charge: String = "",
        val discounted_amount: String = "",
        val discount_percentage: String = "",
        val payable_amount: String = "",
        val yb_wallet_used: String = "",
        val is_price_estimated: Int = 0,
        val products: ArrayList<ModelProduct> = ArrayList(),
        val payment_methods: ArrayList<ModelPaymentMethod> = ArrayList(),
        val earn_message: String = "",
        val naira_earned: Int = 0,
        val healthies_earned: Int = 0,
        val estimated_delivery: String? = "",
        val coupon: Coupon = Coupon()
    )
}
