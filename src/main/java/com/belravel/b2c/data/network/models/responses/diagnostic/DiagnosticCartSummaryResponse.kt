package com.belravel.b2c.data.network.models.responses.diagnostic

import com.belravel.b2c.data.network.models.other.ApplyCouponsModel.Coupon
import com.belravel.b2c.data.network.models.other.creditNaira.MyWallet

/**
 * GET v1/MS_diagnosticCartSummary: the diagnostic cart amount after the user's applied coupon
 * (an empty code when none) and the wallet amount deducted.
 */
data class DiagnosticCartSummaryResponse(
    val status: Int = 0,
    val msg: String? = "",
    val mobile_msg: String? = "",
    val data: Data? = Data(),
    val err: Any? = Any()
) {
    data class Data(
        val updated_cart_amount: Float = 0f,
        val healthies_deducted: Float? = null,
        val healthiesDetails: MyWallet? = null,
        val coupon: Coupon? = null
    )
}
