/*
 * Pairs an integer result code with an optional message.
 */
package com.belravel.b2c.data.network.models.other.paymentmethods

data class ModelEventRave(val resultCode: Int, val message: String?)
