/*
 * Makes a return request Parcelable so it can travel between Android components. It holds the
 * order id, the returned products, the reason fields, a comment and bank details. writeToParcel
 * and the private Parcel constructor must agree field by field and in the same order. The nested
 * ReturnProduct and BankDetails are written inline into the same parcel through their own
 * writeToParcel. The outer class reads them back through their CREATOR objects. The product list
 * carries a presence marker so that a null list and an empty list come back distinct.
 */
package com.belravel.b2c.data.network.models.requests

import android.os.Parcel
import android.os.Parcelable

/**
 * Every string field and the list default to empty but accept null, whereas bankdetails is
 * non-null and always has a value to write.
 */
class ReturnProductsRequest(
    var order_id: String? = "",
    var returned_products: ArrayList<ReturnProduct>? = arrayListOf(),
    var return_reason_id: String? = "",
    var return_reason: String? = "",
    var comment: String? = "",

    var bankdetails: BankDetails = BankDetails()
) : Parcelable {
    /**
     * Quantity and all price and discount values are stored as strings, so any numeric handling
     * happens outside this class.
     */
    data class ReturnProduct(
        val product_id: String? = "",
        val quantity: String? = "",
        val original_price: String? = "",
        val discounted_price: String? = "",
        val discount_percentage: String? = ""
    ) : Parcelable {
        /**
         * Reads the five strings in declaration order, matching writeToParcel below; a null
         * written string reads back as null, which the nullable fields accept.
         */
        private constructor(parcel: Parcel) : this(
            parcel.readString(),
            parcel.readString(),
            parcel.readString(),
            parcel.readString(),
            parcel.readString()
        ) {
        }

        override fun writeToParcel(parcel: Parcel, flags: Int) {
            parcel.writeString(product_id)
            parcel.writeString(quantity)
            parcel.writeString(original_price)
            parcel.writeString(discounted_price)
            parcel.writeString(discount_percentage)
        }

        override fun describeContents(): Int {
            return 0
        }

        companion object {
            @JvmField
            val CREATOR = object : Parcelable.Creator<ReturnProduct> {
                override fun createFromParcel(parcel: Parcel): ReturnProduct {
                    return ReturnProduct(parcel)
                }

                override fun newArray(size: Int): Array<ReturnProduct?> {
                    return arrayOfNulls(size)
                }
            }
        }
    }

    /**
     * Its seven strings are written and read in the same declaration order; adding a field means
     * changing both the constructor and writeToParcel.
     */
    data class BankDetails(
        var id: String? = "",
        var bank_name: String? = "",
        var bank_code: String? = "",
        var account_number: String? = "",
        var account_name: String? = "",
        var recipient_id: String? = "",
        var recipient_response: String? = ""
    ) : Parcelable {
        private constructor(parcel: Parcel) : this(
            parcel.readString(),
            parcel.readString(),
            parcel.readString(),
            parcel.readString(),
            parcel.readString(),
            parcel.readString(),
            parcel.readString()
        ) {
        }

        override fun writeToParcel(parcel: Parcel, flags: Int) {
            parcel.writeString(id)
            parcel.writeString(bank_name)
            parcel.writeString(bank_code)
            parcel.writeString(account_number)
            parcel.writeString(account_name)
            parcel.writeString(recipient_id)
            parcel.writeString(recipient_response)
        }

        override fun describeContents(): Int {
            return 0
        }

        companion object {
            @JvmField
            val CREATOR = object : Parcelable.Creator<BankDetails> {
                override fun createFromParcel(parcel: Parcel): BankDetails {
                    return BankDetails(parcel)
                }

                override fun newArray(size: Int): Array<BankDetails?> {
                    return arrayOfNulls(size)
                }
            }
        }
    }

    /**
     * Reads in exactly the order writeToParcel writes: order_id, the marked product list, three
     * strings, then BankDetails read inline through its CREATOR, since no class name or marker
     * precedes it.
     */
    private constructor(parcel: Parcel) : this(
        parcel.readString(),
        readReturnedProducts(parcel),
        parcel.readString(),
        parcel.readString(),
        parcel.readString(),

        BankDetails.CREATOR.createFromParcel(parcel)
    ) {
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(order_id)
        // Presence marker, then the count and each product
        val products = returned_products
        // A null list writes only 0, so the reader returns null rather than an empty list; two
        // products write 1, 2, then ten strings.
        if (products != null) {
            parcel.writeInt(1)
            parcel.writeInt(products.size)
            for (product in products) {
                // Each product is written inline with flags 0, and readReturnedProducts rebuilds
                // it through ReturnProduct.CREATOR.
                product.writeToParcel(parcel, 0)
            }
        } else {
            parcel.writeInt(0)
        }
        parcel.writeString(return_reason_id)
        parcel.writeString(return_reason)
        parcel.writeString(comment)
        // bankdetails cannot be null, so no presence marker is written and the reader
        // unconditionally reads seven strings.
        bankdetails.writeToParcel(parcel, 0)
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<ReturnProductsRequest> =
            object : Parcelable.Creator<ReturnProductsRequest> {
                override fun createFromParcel(parcel: Parcel): ReturnProductsRequest {
                    return ReturnProductsRequest(parcel)
                }

                override fun newArray(size: Int): Array<ReturnProductsRequest?> {
                    return arrayOfNulls(size)
                }
            }

        /**
         * Reverses the marker-and-count encoding: marker 0 gives null, while marker 1 with count 0
         * gives an empty list.
         */
        private fun readReturnedProducts(parcel: Parcel): ArrayList<ReturnProduct>? {
            if (parcel.readInt() == 0) {
                return null
            }
            var count = parcel.readInt()
            // Capacity is preallocated to the count read from the parcel.
            val products = ArrayList<ReturnProduct>(count)
            while (count != 0) {
                products.add(ReturnProduct.CREATOR.createFromParcel(parcel))
                count--
            }
            return products
        }
    }
}
