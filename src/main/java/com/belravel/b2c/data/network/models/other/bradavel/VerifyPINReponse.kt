/*
 * Result of a PIN check: number, validated flag, Int date and charged amount.
 */
package com.belravel.b2c.data.network.models.other.bradavel

data class VerifyPINReponse(
    val number: String? = "",
    val validated: Boolean = false,
    val validation_date: Int = 0,
    val charged_amount: Double = 0.0
)
