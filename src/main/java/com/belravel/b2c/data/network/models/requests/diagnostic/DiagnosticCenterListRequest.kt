/*
 * Diagnostic center list request that can move as Serializable or as a Parcel. writeToParcel and
 * createFromParcel must keep one field order.
 */
package com.belravel.b2c.data.network.models.requests.diagnostic

import android.os.Parcel
import android.os.Parcelable

import java.io.Serializable

data class DiagnosticCenterListRequest(
    var id: Int,
    var type:String?,
    var home_blood_collection: Int

) :Serializable, Parcelable{

    /**
     * Writes id, type, then home_blood_collection; changing this order breaks createFromParcel.
     */
    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeInt(id)
        parcel.writeString(type)
        parcel.writeInt(home_blood_collection)
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object CREATOR : Parcelable.Creator<DiagnosticCenterListRequest> {
        override fun createFromParcel(parcel: Parcel): DiagnosticCenterListRequest {
            // Reads in the written order: Int, nullable String, Int.
            return DiagnosticCenterListRequest(parcel.readInt(), parcel.readString(), parcel.readInt())
        }

        override fun newArray(size: Int): Array<DiagnosticCenterListRequest?> {
            // Gives an array of nulls for the Parcelable framework to fill.
            return arrayOfNulls(size)
        }
    }
}
