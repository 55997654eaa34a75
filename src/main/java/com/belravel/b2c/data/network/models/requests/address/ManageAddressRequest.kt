/*
 * Wraps one address_type string so it can be passed both as a Java Serializable and as an Android
 * Parcelable.
 */
package com.belravel.b2c.data.network.models.requests.address

import android.os.Parcel
import android.os.Parcelable
import java.io.Serializable

data class ManageAddressRequest(
    var address_type : String?
): Serializable,Parcelable {

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(address_type)
    }

    /**
     * Zero means the parcel holds no file descriptors.
     */
    override fun describeContents(): Int {
        return 0
    }

    companion object CREATOR : Parcelable.Creator<ManageAddressRequest> {
        override fun createFromParcel(parcel: Parcel): ManageAddressRequest {
            // This must read fields in the same order writeToParcel writes them; today that is
            // only address_type.
            return ManageAddressRequest(parcel.readString())
        }

        override fun newArray(size: Int): Array<ManageAddressRequest?> {
            return arrayOfNulls(size)
        }
    }
}
