/*
 * Carries a response's status, two message strings and a list of id/name entries, and lets it pass
 * through Android Parcels. The outer writeToParcel writes the status, the messages, then an entry
 * count and each entry; the Parcel constructor reads them back in that same order, so the two must
 * change together.
 */
package com.belravel.b2c.data.network.models.responses

import android.os.Parcel
import android.os.Parcelable

data class GetHMOListResponse(
    val status: Int = 0,
    val msg: String? = "",
    val mobile_msg: String? = "",
    val data: ArrayList<HMOData> = arrayListOf()
) : Parcelable {
    constructor(parcel: Parcel) : this(
        parcel.readInt(),
        parcel.readString(),
        parcel.readString(),
        arrayListOf<HMOData>().apply {
            // The count written before the entries says how many to read; a count of 0 leaves the
            // list empty.
            val size = parcel.readInt()
            for (i in 0 until size) {
                add(HMOData.createFromParcel(parcel))
            }
        }
    )

    data class HMOData(
        val hmo_id: String? = "",
        val hmo_name: String? = ""
    ) : Parcelable {
        // Reads id, then name, which is the order writeToParcel writes them.
        constructor(parcel: Parcel) : this(
            parcel.readString(),
            parcel.readString()
        )

        override fun writeToParcel(parcel: Parcel, flags: Int) {
            parcel.writeString(hmo_id)
            parcel.writeString(hmo_name)
        }

        override fun describeContents(): Int = 0

        companion object CREATOR : Parcelable.Creator<HMOData> {
            override fun createFromParcel(parcel: Parcel): HMOData = HMOData(parcel)
            override fun newArray(size: Int): Array<HMOData?> = arrayOfNulls(size)
        }
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeInt(status)
        parcel.writeString(msg)
        parcel.writeString(mobile_msg)
        // With two entries the parcel holds 2, then id, name, id, name.
        parcel.writeInt(data.size)
        data.forEach { it.writeToParcel(parcel, 0) }
    }

    override fun describeContents(): Int = 0

    companion object CREATOR : Parcelable.Creator<GetHMOListResponse> {
        override fun createFromParcel(parcel: Parcel): GetHMOListResponse = GetHMOListResponse(parcel)
        override fun newArray(size: Int): Array<GetHMOListResponse?> = arrayOfNulls(size)
    }
}
