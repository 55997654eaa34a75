/*
 * Holds a nullable title and description and parcels them as two strings, title first, which
 * createFromParcel reads back in the same order.
 */
package com.belravel.b2c.data.network.models.responses.eClinic

import android.os.Parcel
import android.os.Parcelable

class CommonInfoDialogModelClass(var infoTitle: String? = "", var infoDescription: String? = ""):Parcelable {

    override fun writeToParcel(dest: Parcel, flags: Int) {

        dest.writeString(this.infoTitle)
        dest.writeString(this.infoDescription)


    }

    override fun describeContents(): Int {
        return 0
    }

    companion object CREATOR : Parcelable.Creator<CommonInfoDialogModelClass> {
        override fun createFromParcel(p: Parcel): CommonInfoDialogModelClass {
            // Swapping the read order here or the write order in writeToParcel would silently
            // exchange title and description.
            return CommonInfoDialogModelClass(p.readString(), p.readString())
        }

        override fun newArray(size: Int): Array<CommonInfoDialogModelClass?> {
            return arrayOfNulls(size)
        }
    }

}
