package com.belravel.b2c.data.network.models.requests.myWallet

/**
 * Query of the overall wallet list: transaction type ("cr" for credits) and wallet type.
 */
data class WalletMonthlyListRequest(
    var transaction_type: String = "",
    var wallet_type: String = "naira"
)
