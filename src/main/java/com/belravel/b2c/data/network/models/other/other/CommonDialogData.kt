/*
 * Holds the text, order, payment and display fields shown in a dialog as a Parcelable, so an
 * instance can travel inside an Android Parcel. A Parcel stores no field names, so writeToParcel
 * and the Parcel constructor must handle the same fields in the same order. CREATOR rebuilds
 * instances through that constructor.
 */
package com.belravel.b2c.data.network.models.other.other

import android.os.Parcel
import android.os.Parcelable

data class CommonDialogData(
    val status: Int = 0,
    var msg: String? = "",
    var mobile_msg: String? = "",
    var order_id: String? = "",
    var transaction_id: String? = "",
    var payable_amount: Float = 0.0f,
    var payment_method: String? = "",
    var visit_code: String? = "",
    var bullet_messages: ArrayList<String> = arrayListOf(),
    var lottie_status: String? = "",
    var order_type: String? = "",
    var referral_message: String? = "",
    var delivery_date: String? = "",
    val err: Any? = null
) : Parcelable {
    /**
     * Reads fields in exactly the order writeToParcel writes them. A change on one side must be
     * mirrored on the other, or every later field shifts and gets the wrong value.
     */
    constructor(parcel: Parcel) : this(
        parcel.readInt(),
        parcel.readString(),
        parcel.readString(),
        parcel.readString(),
        parcel.readString(),
        parcel.readFloat(),
        parcel.readString(),
        parcel.readString(),
        parcel.run {
            // Rebuilds bullet_messages from the size written first, followed by that many strings.
            // For a size of 2, two strings are read while count goes 2, 1, 0. A null string read
            // back becomes an empty string.
            var count = readInt()
            val list = ArrayList<String>(count)
            while (count != 0) {
                list.add(readString() ?: "")
                count--
            }
            list
        },
        parcel.readString(),
        parcel.readString(),
        parcel.readString(),
        parcel.readString(),
        parcel.readValue(Any::class.java.classLoader)
    )

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeInt(status)
        parcel.writeString(msg)
        parcel.writeString(mobile_msg)
        parcel.writeString(order_id)
        parcel.writeString(transaction_id)
        parcel.writeFloat(payable_amount)
        parcel.writeString(payment_method)
        parcel.writeString(visit_code)
        // Writes the list length before its elements so the reader knows how many strings follow.
        parcel.writeInt(bullet_messages.size)
        for (i in bullet_messages) {
            parcel.writeString(i)
        }
        parcel.writeString(lottie_status)
        parcel.writeString(order_type)
        parcel.writeString(referral_message)
        parcel.writeString(delivery_date)
        // writeValue tags err with its type so readValue can restore it; a null err is written as
        // a null marker.
        parcel.writeValue(err)
    }

    override fun describeContents(): Int {
        return 0
    }

    /**
     * Android looks up this CREATOR when unparcelling. newArray returns a null-filled array of the
     * requested size.
     */
    companion object CREATOR : Parcelable.Creator<CommonDialogData> {
        override fun createFromParcel(parcel: Parcel): CommonDialogData {
            return CommonDialogData(parcel)
        }

        override fun newArray(size: Int): Array<CommonDialogData?> {
            return arrayOfNulls(size)
        }
    }
}
