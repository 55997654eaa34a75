/*
 * Parcelable data class carrying appointment_id, doc_id and status as nullable strings that
 * default to empty. writeToParcel writes them in declaration order. The private Parcel constructor
 * reads them back in that same order, and CREATOR calls it to rebuild instances.
 */
package com.belravel.b2c.data.network.models.requests

import android.os.Parcel
import android.os.Parcelable

data class TwilioVideoCallTrackRequest(
    var appointment_id: String? = "",
    var doc_id: String? = "",
    var status: String? = ""
) : Parcelable {
    /**
     * Read order must match writeToParcel exactly, or the values land in the wrong fields.
     */
    private constructor(parcel: Parcel) : this(
        parcel.readString(),
        parcel.readString(),
        parcel.readString()
    ) {
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(appointment_id)
        parcel.writeString(doc_id)
        parcel.writeString(status)
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object {
        @JvmField
        val CREATOR = object : Parcelable.Creator<TwilioVideoCallTrackRequest> {
            override fun createFromParcel(parcel: Parcel): TwilioVideoCallTrackRequest {
                return TwilioVideoCallTrackRequest(parcel)
            }

            override fun newArray(size: Int): Array<TwilioVideoCallTrackRequest?> {
                return arrayOfNulls(size)
            }
        }
    }
}
