/*
 * Models a response whose data wraps a list of ModelPaymentMethod; by default data is a
 * PaymentMethods holding an empty list, not null.
 */
package com.belravel.b2c.data.network.models.responses

import com.belravel.b2c.data.network.models.other.other.ModelPaymentMethod

data class GetPaymentMethodsResponse(
    val status: Int = 0,
    val data: PaymentMethods? = PaymentMethods(),
    val msg: String? = "",
    val mobile_msg: String? = "",
    val err: Any? = Any()
) {
    data class PaymentMethods(
        val payment_methods: ArrayList<ModelPaymentMethod>? = ArrayList()
    )
}
