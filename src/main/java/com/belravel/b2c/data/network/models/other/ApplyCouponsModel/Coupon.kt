/*
 * Holds one coupon's fields and turns them into an Android Parcel so it can be passed between
 * components. CREATOR rebuilds a Coupon by reading the same nine values back. Parcel stores values
 * by position, not by name, so the writes and reads must stay in the same order.
 */
package com.belravel.b2c.data.network.models.other.ApplyCouponsModel

import android.os.Parcel
import android.os.Parcelable

data class Coupon(
        val id:Int=0,
        val code:String?="",
        val discount_amount:Float=0f,
        val text:String?="",
        val title:String?="",
        val coupon_type:String?="",
        val discount_type:String?="",
        val is_healthies_applicable:Int=0,
        val is_naira_applicable:Int=0
):Parcelable{

    /**
     * Nullable strings are written directly because writeString accepts null and readString
     * returns it. No presence flag is needed here, unlike the nullable Ints in
     * ProductQuantityModel.
     */
    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeInt(id)
        parcel.writeString(code)
        parcel.writeFloat(discount_amount)
        parcel.writeString(text)
        parcel.writeString(title)
        parcel.writeString(coupon_type)
        parcel.writeString(discount_type)
        parcel.writeInt(is_healthies_applicable)
        parcel.writeInt(is_naira_applicable)
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<Coupon> = object : Parcelable.Creator<Coupon> {
            override fun createFromParcel(parcel: Parcel): Coupon? {
                // Values go to the constructor by position, so each read must match the type and
                // place of its write above.
                return Coupon(
                        parcel.readInt(),
                        parcel.readString(),
                        parcel.readFloat(),
                        parcel.readString(),
                        parcel.readString(),
                        parcel.readString(),
                        parcel.readString(),
                        parcel.readInt(),
                        parcel.readInt())
            }

            override fun newArray(size: Int): Array<Coupon?> {
                return arrayOfNulls(size)
            }
        }
    }
}
