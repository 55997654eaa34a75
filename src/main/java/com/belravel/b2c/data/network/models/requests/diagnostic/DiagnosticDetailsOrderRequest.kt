/*
 * Holds a diagnostics order payload that is marked Serializable and can also be passed between
 * Android components as a Parcelable. The Parcel constructor reads fields back in exactly the
 * order writeToParcel writes them, so the two must change together. The nested test list is
 * written as a presence marker, then a count, then each DiagnosticsTests in its own field order.
 * CREATOR rebuilds instances from a Parcel through these constructors.
 */
package com.belravel.b2c.data.network.models.requests.diagnostic

import android.os.Parcel
import android.os.Parcelable
import java.io.Serializable

class DiagnosticDetailsOrderRequest(
    val order_type: String? = "diagnostics",
    var payment_method: String? = "online",
    var lims_center_id: String? = "",
    var is_self: Int = 1,
    var user_id: String? = "",
    var gender: String? = "",
    var address_id: String? = "",
    var time_slot: String? = "",
    var booking_date: String? = "",
    var diagnostics_details: ArrayList<DiagnosticsTests>? = null,
    val coupon: String? = ""
): Serializable, Parcelable {
    constructor(parcel: Parcel) : this(
        parcel.readString(),
        parcel.readString(),
        parcel.readString(),
        parcel.readInt(),
        parcel.readString(),
        parcel.readString(),
        parcel.readString(),
        parcel.readString(),
        parcel.readString(),
        // A non-zero marker means a size-prefixed list of tests follows
        if (parcel.readInt() != 0) ArrayList<DiagnosticsTests>().apply {
            // Reads the count written by writeToParcel. A list of 2 tests is stored as marker 1,
            // count 2, then two six-string records.
            val size = parcel.readInt()
            repeat(size) {
                add(DiagnosticsTests.CREATOR.createFromParcel(parcel))
            }
        } else null,
        parcel.readString()
    ) {

    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        with(parcel) {
            writeString(order_type)
            writeString(payment_method)
            writeString(lims_center_id)
            writeInt(is_self)
            writeString(user_id)
            writeString(gender)
            writeString(address_id)
            writeString(time_slot)
            writeString(booking_date)
            // Null and empty lists differ on the wire. Null writes only marker 0, while an empty
            // list writes 1 and a count of 0, and reads back as an empty list rather than null.
            if (diagnostics_details != null) {
                writeInt(1)
                diagnostics_details?.size?.let { writeInt(it) }
                diagnostics_details?.forEach {
                    // Each test is appended inline with no marker of its own, so the reader relies
                    // on the count to know where coupon begins.
                    it.writeToParcel(parcel,0)
                }
            } else {
                writeInt(0)
            }
            writeString(coupon)
        }
    }

    override fun describeContents(): Int = 0

    companion object CREATOR : Parcelable.Creator<DiagnosticDetailsOrderRequest> {
        override fun createFromParcel(parcel: Parcel): DiagnosticDetailsOrderRequest {
            return DiagnosticDetailsOrderRequest(parcel)
        }

        override fun newArray(size: Int): Array<DiagnosticDetailsOrderRequest?> {
            return arrayOfNulls(size)
        }
    }

    /**
     * Line item of an order. Its six strings are read in the same order they are written below,
     * and reordering either side shifts every later field.
     */
    data class DiagnosticsTests(
        val lims_test_id: String?,
        val test_name: String?,
        val price: String?,
        val quantity: String? = "1",
        val type: String?,
        val naira: String? = "0"
    ): Parcelable {
        constructor(parcel: Parcel) : this(
            parcel.readString(),
            parcel.readString(),
            parcel.readString(),
            parcel.readString(),
            parcel.readString(),
            parcel.readString()
        ) {
        }

        override fun writeToParcel(parcel: Parcel, flags: Int) {
            with(parcel) {
                writeString(lims_test_id)
                writeString(test_name)
                writeString(price)
                writeString(quantity)
                writeString(type)
                writeString(naira)
            }
        }

        override fun describeContents(): Int {
            return 0
        }

        companion object CREATOR : Parcelable.Creator<DiagnosticsTests> {
            override fun createFromParcel(parcel: Parcel): DiagnosticsTests {
                return DiagnosticsTests(parcel)
            }

            override fun newArray(size: Int): Array<DiagnosticsTests?> {
                return arrayOfNulls(size)
            }
        }
    }
}
