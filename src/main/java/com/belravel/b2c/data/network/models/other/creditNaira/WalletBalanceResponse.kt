/*
 * Status code, two messages, wallet data and error value, each with a default.
 */
package com.belravel.b2c.data.network.models.other.creditNaira

data class WalletBalanceResponse(
    val status: Int=0,
    val mobile_msg: String?="",
    val msg: String?="",
    val data: MyWalletData?= MyWalletData(),
    val err: Any?= Any()
)
