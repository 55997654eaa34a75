/*
 * Holds the amount fields and labels of a diagnostic order summary and lets it be passed between
 * Android components as a Parcelable. writeToParcel flattens the fields in constructor order, and
 * CREATOR.createFromParcel reads them back in that same order into the constructor. Any added,
 * removed or reordered field must change in both places.
 */
package com.belravel.b2c.data.network.models.other.diagnostic

import android.os.Parcel
import android.os.Parcelable

/**
 * Every property defaults to null, so a no-argument instance is valid, and an unset amount
 * round-trips as null rather than 0.
 */
data class OrderSummaryDetails(
    var subTotal: Float? = null,
    var homeChargesLabel: String? = null,
    var homeCharges: Float? = null,
    var otherCharges: Float? = null,

    var discountLabel: String? = null,
    var actualDiscount : Float? = null,
    var couponDiscount : Float? = null,
    var discount: Float? = null,
    var walletDebit: Float? = null,
    var netPayable: Float? = null
) : Parcelable {

    // Each nullable Float is written as a presence flag (1/0) followed by the value when present.
    override fun writeToParcel(parcel: Parcel, flags: Int) {
        // Copying the var into a local allows the smart cast to Float, which a mutable property
        // cannot get after a null check.
        val subTotal = subTotal
        if (subTotal != null) {
            parcel.writeInt(1)
            parcel.writeFloat(subTotal)
        } else {
            parcel.writeInt(0)
        }
        // Strings need no flag, because writeString records null itself and readString returns it.
        parcel.writeString(homeChargesLabel)
        val homeCharges = homeCharges
        if (homeCharges != null) {
            parcel.writeInt(1)
            parcel.writeFloat(homeCharges)
        } else {
            parcel.writeInt(0)
        }
        val otherCharges = otherCharges
        if (otherCharges != null) {
            parcel.writeInt(1)
            parcel.writeFloat(otherCharges)
        } else {
            parcel.writeInt(0)
        }
        // discountLabel sits between otherCharges and actualDiscount, matching the constructor
        // position that createFromParcel relies on.
        parcel.writeString(discountLabel)
        val actualDiscount = actualDiscount
        if (actualDiscount != null) {
            parcel.writeInt(1)
            parcel.writeFloat(actualDiscount)
        } else {
            parcel.writeInt(0)
        }
        val couponDiscount = couponDiscount
        if (couponDiscount != null) {
            parcel.writeInt(1)
            parcel.writeFloat(couponDiscount)
        } else {
            parcel.writeInt(0)
        }
        val discount = discount
        if (discount != null) {
            parcel.writeInt(1)
            parcel.writeFloat(discount)
        } else {
            parcel.writeInt(0)
        }
        val walletDebit = walletDebit
        if (walletDebit != null) {
            parcel.writeInt(1)
            parcel.writeFloat(walletDebit)
        } else {
            parcel.writeInt(0)
        }
        val netPayable = netPayable
        if (netPayable != null) {
            parcel.writeInt(1)
            parcel.writeFloat(netPayable)
        } else {
            parcel.writeInt(0)
        }
    }

    /**
     * Zero means the parcel carries no file descriptors.
     */
    override fun describeContents(): Int {
        return 0
    }

    companion object CREATOR : Parcelable.Creator<OrderSummaryDetails> {
        override fun createFromParcel(parcel: Parcel): OrderSummaryDetails {
            // Each read takes the next value from the stream in write order. For example, if
            // subTotal was null, the first readInt returns 0 and no float is read, so the
            // following readString gets homeChargesLabel.
            return OrderSummaryDetails(
                if (parcel.readInt() != 0) parcel.readFloat() else null,
                parcel.readString(),
                if (parcel.readInt() != 0) parcel.readFloat() else null,
                if (parcel.readInt() != 0) parcel.readFloat() else null,
                parcel.readString(),
                if (parcel.readInt() != 0) parcel.readFloat() else null,
                if (parcel.readInt() != 0) parcel.readFloat() else null,
                if (parcel.readInt() != 0) parcel.readFloat() else null,
                if (parcel.readInt() != 0) parcel.readFloat() else null,
                if (parcel.readInt() != 0) parcel.readFloat() else null
            )
        }

        /**
         * Returns an array of size null entries.
         */
        override fun newArray(size: Int): Array<OrderSummaryDetails?> {
            return arrayOfNulls(size)
        }
    }
}
