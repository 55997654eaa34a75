/*
 * Models a response with status, messages and a nullable list of specialities; each entry can be
 * written to a Parcel and rebuilt by its companion creator.
 */
package com.belravel.b2c.data.network.models.responses

import android.os.Parcel
import android.os.Parcelable

data class DoctorSpecialityListResponse(
    val data: ArrayList<Data>?,
    val err: Any?,
    val mobile_msg: String?,
    val msg: String?,
    val status: Int
) {

    data class Data(
        val speciality: String?
    ) : Parcelable {

        override fun writeToParcel(parcel: Parcel, flags: Int) {
            parcel.writeString(speciality)
        }

        override fun describeContents(): Int {
            return 0
        }

        companion object CREATOR : Parcelable.Creator<Data> {
            override fun createFromParcel(parcel: Parcel): Data {
                // Reads the one string writeToParcel wrote, so any new field must be written and
                // read in the same order.
                return Data(parcel.readString())
            }

            override fun newArray(size: Int): Array<Data?> {
                return arrayOfNulls(size)
            }
        }


    }
}
