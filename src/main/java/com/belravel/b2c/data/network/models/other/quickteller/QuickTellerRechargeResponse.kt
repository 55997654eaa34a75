/*
 * Recharge reply with status defaulting to 0, mobile_msg and an untyped err.
 */
package com.belravel.b2c.data.network.models.other.quickteller

class QuickTellerRechargeResponse(
    val status: Int = 0,
    val mobile_msg: String? = "",
    val err: Any = Any()
)
