/*
 * Zone id and name pair made Parcelable by hand, writing both strings and reading them back in the
 * same order.
 */
package com.belravel.b2c.data.network.models.other.other

import android.os.Parcel
import android.os.Parcelable

data class ListItemZone(val zoneid: String, val zonename: String) : Parcelable {
    /**
     * Reads must follow the writeToParcel order, zoneid then zonename; the !! throws
     * NullPointerException when a null string was written.
     */
    constructor(parcel: Parcel) : this(
        parcel.readString()!!,
        parcel.readString()!!
    ) {
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(zoneid)
        parcel.writeString(zonename)
    }

    override fun describeContents(): Int {
        return 0
    }

    /**
     * Android looks up this CREATOR to rebuild zones and arrays of zones from a parcel.
     */
    companion object CREATOR : Parcelable.Creator<ListItemZone> {
        override fun createFromParcel(parcel: Parcel): ListItemZone {
            return ListItemZone(parcel)
        }

        override fun newArray(size: Int): Array<ListItemZone?> {
            return arrayOfNulls(size)
        }
    }
}
