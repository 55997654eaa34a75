/*
 * Wraps a list of PaymentOptions entries, empty by default; each entry's strings default to empty
 * and isRecommended defaults to false.
 */
package com.belravel.b2c.data.network.models.other.remoteConfig

import java.util.ArrayList

data class PaymentOptionsJson(
    val paymentOptions: ArrayList<PaymentOptions> = arrayListOf()
) {
    data class PaymentOptions(
        val option: String = "",
        val title: String = "",
        val desc: String = "",
        val isRecommended: Boolean = false
    )
}
