/*
 * Carries a list of returned-order records and makes both the reply and each record Parcelable so
 * they can pass through a Parcel. The outer writeToParcel writes status, the two messages, the
 * list size, each record and then err, and CREATOR.createFromParcel must read them back in exactly
 * that order. Each record is written field by field by Data.writeToParcel and rebuilt by Data's
 * Parcel constructor, which reads the same six values in the same order.
 */
package com.belravel.b2c.data.network.models.responses

import android.os.Parcel
import android.os.Parcelable
import java.util.ArrayList

data class UserReturnedListResponse(
    val status: Int = 0,
    val msg: String = "",
    val mobile_msg: String = "",
    val data: java.util.ArrayList<Data> = java.util.ArrayList(),
    val err: Any = Any()
) : Parcelable {
    data class Data(
        val invoice_id: Int = 0,
        val order_id: Int = 0,
        val request_date: String = "",
        val description: String = "",
        val paid_amount: Int = 0,
        val return_amount: Int = 0
    ) : Parcelable {
        /**
         * Reads the six fields in the order writeToParcel writes them; the !! fails if a string
         * was written as null.
         */
        constructor(parcel: Parcel) : this(
            parcel.readInt(),
            parcel.readInt(),
            parcel.readString()!!,
            parcel.readString()!!,
            parcel.readInt(),
            parcel.readInt()
        )

        override fun writeToParcel(parcel: Parcel, flags: Int) {
            parcel.writeInt(invoice_id)
            parcel.writeInt(order_id)
            parcel.writeString(request_date)
            parcel.writeString(description)
            parcel.writeInt(paid_amount)
            parcel.writeInt(return_amount)
        }

        override fun describeContents(): Int {
            return 0
        }

        companion object CREATOR : Parcelable.Creator<Data> {
            override fun createFromParcel(parcel: Parcel): Data {
                return Data(parcel)
            }

            override fun newArray(size: Int): Array<Data?> {
                return arrayOfNulls(size)
            }
        }

    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeInt(status)
        parcel.writeString(msg)
        parcel.writeString(mobile_msg)
        parcel.writeInt(data.size)
        data.forEach {
            it.writeToParcel(parcel,0)
        }
        // A bare Any() placeholder is written as null, and createFromParcel turns a null back into
        // a new Any().
        parcel.writeValue(if ((err as Any?)?.javaClass == Any::class.java) null else err)
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object CREATOR : Parcelable.Creator<UserReturnedListResponse> {
        override fun createFromParcel(parcel: Parcel): UserReturnedListResponse {
            val status = parcel.readInt()
            val msg = parcel.readString()!!
            val mobileMsg = parcel.readString()!!
            // The list is written as its size followed by each item
            var size = parcel.readInt()
            val data = ArrayList<Data>(size)
            // Counts down from the written size, reading one record per pass; a size of 0 yields
            // an empty list.
            while (size != 0) {
                data.add(Data.CREATOR.createFromParcel(parcel))
                size--
            }
            val err = parcel.readValue(Any::class.java.classLoader) ?: Any()
            return UserReturnedListResponse(status, msg, mobileMsg, data, err)
        }

        override fun newArray(size: Int): Array<UserReturnedListResponse?> {
            return arrayOfNulls(size)
        }
    }
}
