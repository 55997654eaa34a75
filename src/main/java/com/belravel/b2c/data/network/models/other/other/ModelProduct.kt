/*
 * Holds a product's catalogue, price, cart and return values and can travel between Android
 * components through a Parcel. It is also marked Serializable. The Parcel constructor reads every
 * field in exactly the order writeToParcel writes them. The nullable otc and max_cart_quantity
 * values are stored as a presence flag followed by an optional int. CREATOR rebuilds instances
 * from that stream, so any field change must be made in the constructor, writeToParcel and the
 * property list together.
 */
package com.belravel.b2c.data.network.models.other.other

import android.os.Parcel
import android.os.Parcelable
import java.io.Serializable

data class ModelProduct(
    var id: String? = "",
    var name: String? = "",
    var otc: Int? = 1,
    var unit: String? = "",
    var packing_quantity: String? = "",
    var image: String? = "",
    var sub_title: String? = "",
    var original_price: Float = 0F,
    var discount_percentage: String? = "",
    var discounted_price: Float = 0F,
    var naira_amount: Float = 0F,
    var healthies_amount: Float = 0F,
    var manufacturer: String? = "",
    var stock: Int = 1,
    var yb_flag: String? = "",
    var cart_quantity: Int = 0,
    var max_cart_quantity: Int? = null,
    var product_id: Int = 0,
    val sort_order: Int = 0,
    val category_id: Int = 0,
    val category_name: String? = "",
    val vendor_id: Int = 0,
    val is_price_estimated: Int = 0,
    var selected_quantity: Int = 0,
    var can_return: Int = 0,
    var returned_quantity: Int = 0,
    var content: Float = 0F,
    var valueformoney_percentage: Float = 0F


) : Parcelable, Serializable {
    /**
     * Each read takes the next slot, so one mismatch shifts every later field. For otc, a nonzero
     * flag means the following int is the value: the ints 1, 3 give otc = 3, while a lone 0 gives
     * null and consumes only one int before unit is read.
     */
    constructor(parcel: Parcel) : this(
        parcel.readString(),
        parcel.readString(),
        if (parcel.readInt() != 0)
            parcel.readInt()
        else null,
        parcel.readString(),
        parcel.readString(),
        parcel.readString(),
        parcel.readString(),
        parcel.readFloat(),
        parcel.readString(),
        parcel.readFloat(),
        parcel.readFloat(),
        parcel.readFloat(),
        parcel.readString(),
        parcel.readInt(),
        parcel.readString(),
        parcel.readInt(),
        if (parcel.readInt() != 0)
            parcel.readInt()
        else null,
        parcel.readInt(),
        parcel.readInt(),
        parcel.readInt(),
        parcel.readString(),
        parcel.readInt(),
        parcel.readInt(),
        parcel.readInt(),
        parcel.readInt(),
        parcel.readInt(),
        parcel.readFloat(),
        parcel.readFloat()
    ) {
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(id)
        parcel.writeString(name)
        // Nullable ints are written as a presence flag followed by the value
        val otc = this.otc
        // Copying the var property into a local lets Kotlin smart-cast it to a non-null Int for
        // writeInt.
        if (otc != null) {
            parcel.writeInt(1)
            parcel.writeInt(otc)
        } else {
            parcel.writeInt(0)
        }
        parcel.writeString(unit)
        parcel.writeString(packing_quantity)
        parcel.writeString(image)
        parcel.writeString(sub_title)
        parcel.writeFloat(original_price)
        parcel.writeString(discount_percentage)
        parcel.writeFloat(discounted_price)
        parcel.writeFloat(naira_amount)
        parcel.writeFloat(healthies_amount)
        parcel.writeString(manufacturer)
        parcel.writeInt(stock)
        parcel.writeString(yb_flag)
        parcel.writeInt(cart_quantity)
        // Uses the same flag-then-value scheme as otc, so a null costs one int in the stream and a
        // present value costs two.
        val max_cart_quantity = this.max_cart_quantity
        if (max_cart_quantity != null) {
            parcel.writeInt(1)
            parcel.writeInt(max_cart_quantity)
        } else {
            parcel.writeInt(0)
        }
        parcel.writeInt(product_id)
        parcel.writeInt(sort_order)
        parcel.writeInt(category_id)
        parcel.writeString(category_name)
        parcel.writeInt(vendor_id)
        parcel.writeInt(is_price_estimated)
        parcel.writeInt(selected_quantity)
        parcel.writeInt(can_return)
        parcel.writeInt(returned_quantity)
        parcel.writeFloat(content)
        parcel.writeFloat(valueformoney_percentage)
    }

    /**
     * Returning 0 declares that the parcel holds no file descriptors.
     */
    override fun describeContents(): Int {
        return 0
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<ModelProduct> = object : Parcelable.Creator<ModelProduct> {
            override fun createFromParcel(parcel: Parcel): ModelProduct {
                return ModelProduct(parcel)
            }

            // Gives the framework a null-filled array of the requested size when it unparcels
            // arrays of products.
            override fun newArray(size: Int): Array<ModelProduct?> {
                return arrayOfNulls(size)
            }
        }
    }



}
