package com.belravel.b2c.data.network.models.requests.myWallet

/**
 * The query of the wallet's month-by-month totals (MS_walletMonthlyList).
 */
data class WalletMonthlyListRequest(
    var transaction_type: String = "",
    var wallet_type: String = ""
)
