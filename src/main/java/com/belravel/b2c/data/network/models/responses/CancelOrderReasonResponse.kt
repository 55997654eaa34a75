/*
 * Holds a list of order-cancellation reasons with a status code and messages, and flattens it into
 * an Android Parcel so it can be passed between components. The writer and
 * CREATOR.createFromParcel must use the same field order: status, msg, mobile_msg, item count,
 * each Data, then err. Each nested Data writes and reads its own fields, so the outer reader calls
 * Data.createFromParcel once per counted item.
 */
package com.belravel.b2c.data.network.models.responses

import android.os.Parcel
import android.os.Parcelable

data class CancelOrderReasonResponse(
    val status: Int = 0,
    val msg: String? = "",
    val mobile_msg: String? = "",
    val data: ArrayList<Data> = ArrayList(),
    val err: Any? = Any()
) : Parcelable {

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeInt(status)
        parcel.writeString(msg)
        parcel.writeString(mobile_msg)
        // The count tells the reader how many Data blocks follow; for two reasons this writes 2,
        // then two Data blocks.
        parcel.writeInt(data.size);

        for (parcelable in data) {
            parcelable.writeToParcel(parcel, 0)
        }

        // A bare Object placeholder has no parcelable form, so it is written as null.
        parcel.writeValue(if (err?.javaClass == Any::class.java) null else err)
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object CREATOR : Parcelable.Creator<CancelOrderReasonResponse> {
        override fun createFromParcel(parcel: Parcel): CancelOrderReasonResponse {
            val status = parcel.readInt()
            val msg = parcel.readString()
            val mobileMsg = parcel.readString()
            // Items are written as a count followed by each Data inline
            var size = parcel.readInt()
            val data = ArrayList<Data>(size)
            // The loop counts down from the stored size, so a count of 0 adds no items and leaves
            // data empty.
            while (size != 0) {
                data.add(Data.createFromParcel(parcel))
                size--
            }
            // When the default placeholder was written as null, this reads back null, so a
            // round-tripped object has err null rather than a bare Object.
            val err = parcel.readValue(Any::class.java.classLoader)
            return CancelOrderReasonResponse(status, msg, mobileMsg, data, err)
        }

        override fun newArray(size: Int): Array<CancelOrderReasonResponse?> {
            return arrayOfNulls(size)
        }
    }

    data class Data(
        val id: Int = 0,
        val reason: String? = "",
        val type: String? = "",
        var isSelected: Int? = 0
    ) : Parcelable {

        override fun writeToParcel(parcel: Parcel, flags: Int) {
            parcel.writeInt(id)
            parcel.writeString(reason)
            parcel.writeString(type)
            // Presence flag precedes the nullable value
            val isSelected = isSelected
            if (isSelected != null) {
                parcel.writeInt(1)
                parcel.writeInt(isSelected)
            } else {
                parcel.writeInt(0)
            }
        }

        override fun describeContents(): Int {
            return 0
        }

        companion object CREATOR : Parcelable.Creator<Data> {
            override fun createFromParcel(parcel: Parcel): Data {
                // Arguments are evaluated in order, matching the write order; the last one reads
                // the presence flag first and reads the value only when the flag is nonzero, so
                // flag 0 gives null without a second read.
                return Data(
                    parcel.readInt(),
                    parcel.readString(),
                    parcel.readString(),
                    if (parcel.readInt() != 0) parcel.readInt() else null
                )
            }

            override fun newArray(size: Int): Array<Data?> {
                return arrayOfNulls(size)
            }
        }
    }
}
