/*
 * Carries the server's discount-coupon list response and lets it travel inside an Android Parcel,
 * such as an Intent extra or saved state. The outer response writes its scalar fields, then a
 * count followed by each coupon's own parcel form, then the error value, and the private
 * constructor reads them back in exactly that sequence. Each coupon entry uses the same pattern
 * with its own fields. Both types expose a CREATOR that Android uses to rebuild instances.
 */
package com.belravel.b2c.data.network.models.responses

import android.os.Parcel
import android.os.Parcelable

data class GetDiscountCouponsListResponse(
    val status: Int = 0,
    val msg: String? = "",
    val mobile_msg: String? = "",
    val `data`: ArrayList<Data> = arrayListOf(),
    val err: Any? = Any()
): Parcelable {
    /**
     * Reads fields in the same order writeToParcel wrote them; swapping any two reads would shift
     * every later value, for example reading msg where status was stored.
     */
    private constructor(parcel: Parcel) : this(
        parcel.readInt(),
        parcel.readString(),
        parcel.readString(),
        // count-prefixed list of Data entries, as written by writeToParcel
        parcel.readInt().let { size ->
            ArrayList<Data>(size).apply { repeat(size) { add(Data.createFromParcel(parcel)) } }
        },
        parcel.readValue(Any::class.java.classLoader)) {
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeInt(status)
        parcel.writeString(msg)
        parcel.writeString(mobile_msg)
        // The count tells the constructor how many Data entries follow; an empty list writes 0 and
        // reads back as an empty ArrayList.
        parcel.writeInt(data.size)
        data.forEach {
            it.writeToParcel(parcel,0)
        }
        // A bare Object placeholder cannot be marshalled, so it is written as null.
        parcel.writeValue(err?.takeIf { it.javaClass != Any::class.java })
    }

    override fun describeContents(): Int {
        return 0
    }

    /**
     * Android looks up this CREATOR field when unmarshalling, and newArray returns an array of
     * nulls for the framework to fill.
     */
    companion object CREATOR : Parcelable.Creator<GetDiscountCouponsListResponse> {
        override fun createFromParcel(parcel: Parcel): GetDiscountCouponsListResponse {
            return GetDiscountCouponsListResponse(parcel)
        }

        override fun newArray(size: Int): Array<GetDiscountCouponsListResponse?> {
            return arrayOfNulls(size)
        }
    }

    data class Data(
        val coupon_id: Int = 0,
        val coupon_code: String? = "",
        val title: String? = "",
        val description: String? = "",
        val coupon_type: String? = "",
        val terms: Any ?= Any(),
        val discount_type: String? = "",
        val discount_amount: Float = 0f,
        val maximum_discount_amount: Float = 0f,
        val minimum_cart_value: Float = 0f,
        val is_naira_applicable: Int = 0,
        val is_healthies_applicable: Int = 0
    ): Parcelable {
        /**
         * Field reads mirror writeToParcel below one for one: an Int, four Strings, terms as a
         * generic value, a String, three Floats and two Ints.
         */
        private constructor(parcel: Parcel) : this(
            parcel.readInt(),
            parcel.readString(),
            parcel.readString(),
            parcel.readString(),
            parcel.readString(),
            parcel.readValue(Any::class.java.classLoader),
            parcel.readString(),
            parcel.readFloat(),
            parcel.readFloat(),
            parcel.readFloat(),
            parcel.readInt(),
            parcel.readInt()
        ) {
        }

        override fun writeToParcel(parcel: Parcel, flags: Int) {
            parcel.writeInt(coupon_id)
            parcel.writeString(coupon_code)
            parcel.writeString(title)
            parcel.writeString(description)
            parcel.writeString(coupon_type)
            parcel.writeValue(terms)
            parcel.writeString(discount_type)
            parcel.writeFloat(discount_amount)
            parcel.writeFloat(maximum_discount_amount)
            parcel.writeFloat(minimum_cart_value)
            parcel.writeInt(is_naira_applicable)
            parcel.writeInt(is_healthies_applicable)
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
}
