/*
 * Groups three wallet summaries, each defaulting to an empty MyWallet.
 */
package com.belravel.b2c.data.network.models.other.creditNaira

data class MyWalletData(
    val listDetails: MyWallet?= MyWallet(),
    val nairaDetails: MyWallet?= MyWallet(),
    val healthiesDetails: MyWallet?= MyWallet()
)
