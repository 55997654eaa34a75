/*
 * Defines two operation constants and makes them Parcelable by writing the constant's name, then
 * rebuilding it with valueOf when read. Because the name is what travels, renaming a constant
 * stops older parcels from being read.
 */
package com.belravel.b2c.data.network.models.requests.eClinic

import android.os.Parcel
import android.os.Parcelable

enum class PatientDetailsOperation : Parcelable {
    GO_TO_CONFIRMATION_PAGE, HIT_EDIT_API;

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(name)
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object CREATOR : Parcelable.Creator<PatientDetailsOperation> {
        override fun createFromParcel(parcel: Parcel): PatientDetailsOperation {
            // valueOf throws IllegalArgumentException when the string matches no constant, and the
            // !! throws when the parcel held null.
            return PatientDetailsOperation.valueOf(parcel.readString()!!)
        }

        override fun newArray(size: Int): Array<PatientDetailsOperation?> {
            return arrayOfNulls(size)
        }
    }
}
