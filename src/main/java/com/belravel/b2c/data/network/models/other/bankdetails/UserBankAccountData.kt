/*
 * Carries one user's bank account record (id, bank name and code, account number and holder name)
 * and can be written to and rebuilt from an Android Parcel.
 */
package com.belravel.b2c.data.network.models.other.bankdetails

import android.os.Parcel
import android.os.Parcelable

data class UserBankAccountData(
    var id: String? = "",
    var bank_name: String? = "",
    var bank_code: String? = "",
    var account_number: String? = "",
    var account_name: String? = ""
) : Parcelable {
    /**
     * The five readString calls must match the five writeString calls in writeToParcel position by
     * position, so a new field has to go in the same place in both.
     */
    constructor(parcel: Parcel) : this(
        parcel.readString(),
        parcel.readString(),
        parcel.readString(),
        parcel.readString(),
        parcel.readString()
    ) {
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(id)
        parcel.writeString(bank_name)
        parcel.writeString(bank_code)
        parcel.writeString(account_number)
        parcel.writeString(account_name)
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object CREATOR : Parcelable.Creator<UserBankAccountData> {
        override fun createFromParcel(parcel: Parcel): UserBankAccountData {
            return UserBankAccountData(parcel)
        }

        override fun newArray(size: Int): Array<UserBankAccountData?> {
            return arrayOfNulls(size)
        }
    }

}
