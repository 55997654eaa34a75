/*
 * Carries a product id, its current quantity and an optional maximum quantity, and turns them into
 * a Parcel. Parcel has no nullable Int, so each nullable field is written as a 0 or 1 presence
 * flag, followed by the value only when it is present. CREATOR reads the fields back in the same
 * order.
 */
package com.belravel.b2c.data.network.models.other

import android.os.Parcel
import android.os.Parcelable

data class ProductQuantityModel(
        var productId: Int?=null,
        var currentQuantity: Int= 0,
        var maxQuantity: Int?=null
) : Parcelable {

    override fun describeContents(): Int {
        return 0
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        // For example, productId 5 writes 1 and then 5, while null writes only 0. On reading, a 0
        // flag skips the value read, which keeps later fields aligned.
        productId.let {
            parcel.writeInt(if (productId == null) 0 else 1)
            if (productId != null) parcel.writeInt(productId!!)
        }

        parcel.writeInt(currentQuantity)

        maxQuantity.let {
            parcel.writeInt(if (maxQuantity == null) 0 else 1)
            if (maxQuantity != null) parcel.writeInt(maxQuantity!!)
        }
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<ProductQuantityModel> = object : Parcelable.Creator<ProductQuantityModel> {
            override fun createFromParcel(parcel: Parcel): ProductQuantityModel? {
                // Nullable values are preceded by a presence flag (0 = null)
                return ProductQuantityModel(
                        if (parcel.readInt() == 0) null else parcel.readInt(),
                        parcel.readInt(),
                        if (parcel.readInt() == 0) null else parcel.readInt()
                )
            }

            override fun newArray(size: Int): Array<ProductQuantityModel?> {
                return arrayOfNulls(size)
            }
        }
    }
}
