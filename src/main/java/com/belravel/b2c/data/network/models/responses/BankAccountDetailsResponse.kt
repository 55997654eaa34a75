/*
 * Response holder for a single bank account record, nested as a Parcelable class so Android can
 * pass it between components.
 */
package com.belravel.b2c.data.network.models.responses

import android.os.Parcelable
import kotlinx.parcelize.Parcelize

data class BankAccountDetailsResponse(
    val status :Int = 0,
    val msg : String? = "",
    val mobile_msg :String? = "",
    val data : BankAccount? = BankAccount(),
    val err:Any? = Any()){

    @Parcelize
    data class BankAccount(
        var bank_name :String? = "",
        var bank_code :String? = "",
        var account_number :String? = "",
        var account_name :String? = "",
        var recipient_id :String? = "",
        var recipient_response : String? = ""
    ):Parcelable
}
