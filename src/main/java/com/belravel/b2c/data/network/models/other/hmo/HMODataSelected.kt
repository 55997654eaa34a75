/*
 * Carries a selected HMO record's identifiers, policy number and status so it can pass between
 * Android components as a Parcel. writeToParcel writes the six strings in constructor order, and
 * Creator reads them back in that same order, so both lists must change together.
 */
package com.belravel.b2c.data.network.models.other.hmo

import android.os.Parcel
import android.os.Parcelable
import java.io.Serializable

class HMODataSelected(
    var id: String? ="",
    var hmo_name: String? ="",
    var hmo_id: String? ="",
    var policy_no: String? ="",
    var status: String? ="",
    var status_color_code: String? ="#000000"
)  : Parcelable, Serializable {

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(id)
        parcel.writeString(hmo_name)
        parcel.writeString(hmo_id)
        parcel.writeString(policy_no)
        parcel.writeString(status)
        parcel.writeString(status_color_code)
    }

    override fun describeContents(): Int {
        return 0
    }

    class Creator : Parcelable.Creator<HMODataSelected> {
        /**
         * Each readString fills the next constructor argument, so a field written as null comes
         * back as null, not its default.
         */
        override fun createFromParcel(parcel: Parcel): HMODataSelected {
            return HMODataSelected(
                parcel.readString(),
                parcel.readString(),
                parcel.readString(),
                parcel.readString(),
                parcel.readString(),
                parcel.readString())
        }

        override fun newArray(size: Int): Array<HMODataSelected?> {
            return arrayOfNulls(size)
        }
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<HMODataSelected> = Creator()
    }

}
