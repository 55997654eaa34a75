/*
 * Holds a short summary of a test, with its name, rates, type and a home_blood_collection value,
 * that can travel between Android components as a Parcelable. The Parcel constructor reads an int,
 * a string, an int and three strings in the same order writeToParcel writes them. A field added to
 * one side must therefore be added to the other at the same position, or every later value is
 * misread. CREATOR rebuilds instances through that constructor.
 */
package com.belravel.b2c.data.network.models.requests.diagnostic

import android.os.Parcel
import android.os.Parcelable

data class SummaryTestListRequest(
    var id: Int = 0,
    var name: String? = "",
    val home_blood_collection: Int = 0,
    var rate: String? = "",
    val discounted_rate: String? = "",
    var type: String? = ""
) : Parcelable {
    constructor(parcel: Parcel) : this(
        parcel.readInt(),
        parcel.readString(),
        parcel.readInt(),
        parcel.readString(),
        parcel.readString(),
        parcel.readString()
    ) {
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeInt(id)
        parcel.writeString(name)
        parcel.writeInt(home_blood_collection)
        parcel.writeString(rate)
        parcel.writeString(discounted_rate)
        parcel.writeString(type)
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object CREATOR : Parcelable.Creator<SummaryTestListRequest> {
        override fun createFromParcel(parcel: Parcel): SummaryTestListRequest {
            return SummaryTestListRequest(parcel)
        }

        override fun newArray(size: Int): Array<SummaryTestListRequest?> {
            return arrayOfNulls(size)
        }
    }
}
