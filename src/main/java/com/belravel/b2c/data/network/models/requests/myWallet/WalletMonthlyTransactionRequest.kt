package com.belravel.b2c.data.network.models.requests.myWallet

/**
 * The query of one month's wallet transactions (MS_walletMonthlyTransaction).
 */
data class WalletMonthlyTransactionRequest(
    var month: String = "",
    var year: String = "",
    var transaction_type: String = "",
    var wallet_type: String = ""
)
