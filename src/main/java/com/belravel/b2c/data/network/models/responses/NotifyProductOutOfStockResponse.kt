/*
 * Holds a status, two messages, a string payload and an untyped error field.
 */
package com.belravel.b2c.data.network.models.responses

class NotifyProductOutOfStockResponse(
        val status: Int = 0,
        val msg: String? = "",
        val mobile_msg: String? = "",
        val data: String? = "",
        val err: Any? = Any()
)
