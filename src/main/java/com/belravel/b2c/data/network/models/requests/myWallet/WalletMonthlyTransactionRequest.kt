package com.belravel.b2c.data.network.models.requests.myWallet

/**
 * Query of one month's wallet transactions: month (1-12, unpadded), year, transaction type
 * ("all", "cr", "dr") and wallet type.
 */
data class WalletMonthlyTransactionRequest(
    var month: String = "",
    var year: String = "",
    var transaction_type: String = "all",
    var wallet_type: String = "naira"
)
