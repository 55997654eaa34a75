package com.belravel.b2c.data.network.models.responses.diagnostic

import com.belravel.b2c.data.network.models.other.ApplyCouponsModel.Coupon
import com.belravel.b2c.data.network.models.other.creditNaira.MyWallet

/**
 * The summary of a diagnostic cart (MS_diagnosticCartSummary): the amount after coupon and
 * healthies, what was deducted, the healthies wallet and the applied coupon.
 */
data class DiagnosticCartSummaryResponse(
    val status: Int = 0,
    val msg: String = "",
    val mobile_msg: String = "",
    val data: Data = Data(),
    val err: Any? = null
) {
    data class Data(
        val updated_cart_amount: Float = 0f,
        val healthies_deducted: Float? = null,
        val healthiesDetails: MyWallet? = null,
        val coupon: Coupon? = null
    )
}
