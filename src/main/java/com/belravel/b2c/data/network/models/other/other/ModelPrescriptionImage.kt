/*
 * Holds one prescription image record and lets Android pass it between components through a
 * Parcel. The Parcel constructor reads three strings, an int and a string in the order
 * writeToParcel writes them. CREATOR is the hook the framework uses to rebuild instances.
 */
package com.belravel.b2c.data.network.models.other.other

import android.os.Parcel
import android.os.Parcelable

class ModelPrescriptionImage(
    var id: String?,
    var image_url: String?,
    var added_on: String? = "",
    var isSelected: Int = 0,
    var type: String? = ""


) : Parcelable {
    /**
     * Reads values positionally, so any field added or reordered must change here and in
     * writeToParcel together.
     */
    constructor(parcel: Parcel) : this(
        parcel.readString(),
        parcel.readString(),
        parcel.readString(),
        parcel.readInt(),
        parcel.readString()
    ) {
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(id)
        parcel.writeString(image_url)
        parcel.writeString(added_on)
        parcel.writeInt(isSelected)
        parcel.writeString(type)
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<ModelPrescriptionImage> =
            object : Parcelable.Creator<ModelPrescriptionImage> {
                override fun createFromParcel(parcel: Parcel): ModelPrescriptionImage {
                    return ModelPrescriptionImage(parcel)
                }

                override fun newArray(size: Int): Array<ModelPrescriptionImage?> {
                    return arrayOfNulls(size)
                }
            }
    }
}
