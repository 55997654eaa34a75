/*
 * Holds the reply to a payment-initiation request: a status flag, a message, and a nested Data
 * with the authorization URL, access code and reference. Both classes can travel through a Parcel.
 * The outer writer puts the status as an int, then the message, then Data's three strings. Reading
 * follows that same order and delegates the tail to Data's creator.
 */
package com.belravel.b2c.data.network.models.responses.paystack

import android.os.Parcel
import android.os.Parcelable

class PayStackInitiatePaymentResponse(
    val status: Boolean = false,
    val message: String = "",
    val data: Data = Data()
) : Parcelable {
    companion object CREATOR : Parcelable.Creator<PayStackInitiatePaymentResponse> {
        override fun createFromParcel(parcel: Parcel): PayStackInitiatePaymentResponse {
            return PayStackInitiatePaymentResponse(parcel)
        }

        override fun newArray(size: Int): Array<PayStackInitiatePaymentResponse?> {
            return arrayOfNulls(size)
        }
    }

    data class Data(
        val authorization_url: String? = "",
        val access_code: String? = "",
        val reference: String? = ""
    ) : Parcelable {
        companion object CREATOR : Parcelable.Creator<Data> {
            override fun createFromParcel(parcel: Parcel): Data {
                return Data(parcel)
            }

            override fun newArray(size: Int): Array<Data?> {
                return arrayOfNulls(size)
            }
        }

        /**
         * Reads the three strings in the order writeToParcel wrote them; swapping either order
         * would mix up the fields. A written null reads back as null.
         */
        constructor(parcel: Parcel) : this(
            parcel.readString(),
            parcel.readString(),
            parcel.readString()
        ) {
        }

        override fun describeContents(): Int {
            return 0
        }

        override fun writeToParcel(parcel: Parcel, flags: Int) {
            parcel.writeString(authorization_url)
            parcel.writeString(access_code)
            parcel.writeString(reference)
        }

    }

    /**
     * The status int maps 1 to true and any other value to false. A null message falls back to "",
     * while Data reads its own fields from the rest of the same parcel.
     */
    constructor(parcel: Parcel) : this(
        parcel.readInt() != 0,
        parcel.readString() ?: "",
        Data.CREATOR.createFromParcel(parcel)
    ) {
    }

    override fun describeContents(): Int {
        return 0
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeInt(if (status) 1 else 0)
        parcel.writeString(message)
        data.writeToParcel(parcel, 0)
    }

}
