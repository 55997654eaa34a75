/*
 * Wallet summary response where every field has a default, so one can be built without server
 * data.
 */
package com.belravel.b2c.data.network.models.other.myNaira.overall

class OverAllWalletTransactionResponse(

    val status: Int = 0,
    val msg: String = "",
    val mobile_msg: String = "",
    val data: OverAllWalletTransactionData = OverAllWalletTransactionData(),
    val err: Any = Any(),

    ) {
    /**
     * The list defaults to empty, but a null can still be assigned.
     */
    data class OverAllWalletTransactionData(
        val list: List<OverAllWalletTransactionList>? = arrayListOf(),
    )

}
