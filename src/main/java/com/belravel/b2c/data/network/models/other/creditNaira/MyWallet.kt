/*
 * Holds one wallet summary (period dates, earned and used totals, current balance) and lets
 * Android pass it between components as a Parcelable. The parcel constructor and writeToParcel
 * must handle the fields in the same order and with the same types.
 */
package com.belravel.b2c.data.network.models.other.creditNaira

import android.os.Parcel
import android.os.Parcelable

data class MyWallet(
    val since_date: String?="",
    val current_date: String?="",
    val total_earned: Int=0,
    val total_used: Int=0,
    val current_wallet_balance: Long=0
):Parcelable {
    /**
     * Reads the fields in exactly the order writeToParcel writes them; any mismatch would shift
     * every later value.
     */
    constructor(parcel: Parcel) : this(
        parcel.readString(),
        parcel.readString(),
        parcel.readInt(),
        parcel.readInt(),
        parcel.readLong()
    ) {
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(since_date)
        parcel.writeString(current_date)
        parcel.writeInt(total_earned)
        parcel.writeInt(total_used)
        parcel.writeLong(current_wallet_balance)
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object CREATOR : Parcelable.Creator<MyWallet> {
        override fun createFromParcel(parcel: Parcel): MyWallet {
            return MyWallet(parcel)
        }

        override fun newArray(size: Int): Array<MyWallet?> {
            return arrayOfNulls(size)
        }
    }
}
