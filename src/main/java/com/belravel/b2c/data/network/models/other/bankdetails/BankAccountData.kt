/*
 * Holds a bank's name and code and can be passed between Android components through a Parcel.
 */
package com.belravel.b2c.data.network.models.other.bankdetails

import android.os.Parcel
import android.os.Parcelable

data class  BankAccountData(
    var Name: String? = "",
    var Code: String? = ""
) : Parcelable {
    /**
     * Reads Name and then Code, the same order writeToParcel writes them, because a Parcel stores
     * no field names and swapping either side would swap the values.
     */
    constructor(parcel: Parcel) : this(
        parcel.readString(),
        parcel.readString()
    ) {
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(Name)
        parcel.writeString(Code)
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object CREATOR : Parcelable.Creator<BankAccountData> {
        override fun createFromParcel(parcel: Parcel): BankAccountData {
            return BankAccountData(parcel)
        }

        override fun newArray(size: Int): Array<BankAccountData?> {
            return arrayOfNulls(size)
        }
    }

}
