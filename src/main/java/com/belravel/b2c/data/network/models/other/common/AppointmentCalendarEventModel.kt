/*
 * Carries a list of appointment-to-calendar-event mappings and a boolean flag, and makes both
 * types Parcelable by hand. Writing sends the mapping count, then each mapping's three strings,
 * then the flag as an int. The Parcel constructors must read in exactly that order, because Parcel
 * data carries no field names.
 */
package com.belravel.b2c.data.network.models.other.common

import android.os.Parcel
import android.os.Parcelable

data class AppointmentCalendarEventModel(
    var mapping: ArrayList<Mapping> = arrayListOf(),
    var set: Boolean = true
):Parcelable {
    data class Mapping (
        var appointmentId: String? = "",
        var eventId: String? = "",
        var dateTime: String? = ""):Parcelable {
        companion object CREATOR : Parcelable.Creator<Mapping> {
            override fun createFromParcel(parcel: Parcel): Mapping {
                return Mapping(parcel)
            }

            override fun newArray(size: Int): Array<Mapping?> {
                return arrayOfNulls(size)
            }
        }

        /**
         * Reads the three strings in the same order writeToParcel writes them, so swapping any two
         * would silently swap field values.
         */
        constructor(parcel: Parcel) : this(
            parcel.readString(),
            parcel.readString(),
            parcel.readString()
        )

        override fun writeToParcel(parcel: Parcel, flags: Int) {
            parcel.writeString(appointmentId)
            parcel.writeString(eventId)
            parcel.writeString(dateTime)
        }

        override fun describeContents(): Int {
            return 0
        }
    }

    companion object CREATOR : Parcelable.Creator<AppointmentCalendarEventModel> {
        override fun createFromParcel(parcel: Parcel): AppointmentCalendarEventModel {
            return AppointmentCalendarEventModel(parcel)
        }

        override fun newArray(size: Int): Array<AppointmentCalendarEventModel?> {
            return arrayOfNulls(size)
        }
    }

    constructor(parcel: Parcel) : this(
        ArrayList<Mapping>().apply {
            // The leading int is the count written first by writeToParcel, so a count of 2 reads
            // two mappings (six strings) before the flag.
            repeat(parcel.readInt()) {
                Mapping.CREATOR.createFromParcel(parcel).also { parcelable ->
                    add(parcelable)
                }
            }
        },
        parcel.readInt() != 0
    )

    override fun writeToParcel(parcel: Parcel, flags: Int) {

        parcel.writeInt(mapping.size)
        mapping.forEach{
            it.writeToParcel(parcel, 0)
        }
        // Written as 1 or 0 because the Parcel constructor decodes it with != 0.
        parcel.writeInt(if (set) 1 else 0)
    }

    override fun describeContents(): Int {
        return 0
    }
}
