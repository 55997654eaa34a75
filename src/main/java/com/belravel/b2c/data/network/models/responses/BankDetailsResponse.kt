/*
 * Response holder whose data pairs a list of bank entries with the user's saved accounts, reusing
 * the account type from BankAccountDetailsResponse.
 */
package com.belravel.b2c.data.network.models.responses

import com.belravel.b2c.data.network.models.other.bankdetails.BankAccountData

import java.util.ArrayList

data class BankDetailsResponse(val status: Int = 0,
                               val msg: String? = "",
                               val mobile_msg: String? = "",
                               val data: Data? = Data(),
                               val err:Any? = Any(),) {
    /**
     * Both lists default to empty but are nullable, so callers must handle null as well as empty.
     */
    data class Data(
        var bank_listing: ArrayList<BankAccountData>? = ArrayList(),
        var user_bank_accounts: ArrayList<BankAccountDetailsResponse.BankAccount>? = ArrayList()
    )
}
