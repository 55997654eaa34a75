/*
 * Models a server response listing a user's returns, and lets it travel through Android Parcels.
 * The top-level status and messages wrap a Data object, whose list holds ReturnDetails; each of
 * these holds a Product list and one BankDetails. Each writeToParcel writes its fields in a fixed
 * order, and the matching CREATOR reads them back in exactly that order. Nested objects are
 * written inline, with no null marker, and lists are written as a count followed by that many
 * elements. Reordering a write without the matching read shifts every later field.
 */
package com.belravel.b2c.data.network.models.responses

import android.os.Parcel
import android.os.Parcelable

data class GetUserReturnListResponse(
    val status: Int = 0,
    val msg: String? = "",
    val mobile_msg: String? = "",
    val data: Data? = Data(),
    val err: Any? = Any()
) : Parcelable {

    /**
     * Writes status, msg and mobile_msg, then the nested Data, then err, which is the order
     * createFromParcel reads them in.
     */
    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeInt(status)
        parcel.writeString(msg)
        parcel.writeString(mobile_msg)
        // Data is written with no presence flag because createFromParcel always reads one, so a
        // null data throws a NullPointerException here.
        data!!.writeToParcel(parcel, 0)
        // The default err is a bare Any(), which Parcel cannot write, so it is written as null;
        // after a round trip that default comes back as null. Any other err must be a type that
        // Parcel.writeValue supports.
        parcel.writeValue(if (err?.javaClass == Any::class.java) null else err)
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object CREATOR : Parcelable.Creator<GetUserReturnListResponse> {
        override fun createFromParcel(parcel: Parcel): GetUserReturnListResponse {
            // The arguments are read positionally and must keep the same sequence as the writes in
            // writeToParcel.
            return GetUserReturnListResponse(
                parcel.readInt(),
                parcel.readString(),
                parcel.readString(),
                Data.CREATOR.createFromParcel(parcel),
                parcel.readValue(Any::class.java.classLoader)
            )
        }

        override fun newArray(size: Int): Array<GetUserReturnListResponse?> {
            return arrayOfNulls(size)
        }
    }

    data class Data(
        val list: ArrayList<ReturnDetails>? = arrayListOf()
    ) : Parcelable {

        override fun writeToParcel(parcel: Parcel, flags: Int) {
            // Element count followed by each element, without per-item null markers
            val list = this.list!!
            // A null list throws here. An empty list writes only a count of 0, so the reader
            // builds an empty list.
            parcel.writeInt(list.size)
            for (details in list) {
                details.writeToParcel(parcel, 0)
            }
        }

        override fun describeContents(): Int {
            return 0
        }

        companion object CREATOR : Parcelable.Creator<Data> {
            override fun createFromParcel(parcel: Parcel): Data {
                // The count sets the list capacity and drives the loop. For example, a count of 2
                // reads two ReturnDetails in turn and then stops at 0. A negative count from a
                // corrupt parcel makes the ArrayList constructor throw.
                var count = parcel.readInt()
                val list = ArrayList<ReturnDetails>(count)
                while (count != 0) {
                    list.add(ReturnDetails.CREATOR.createFromParcel(parcel))
                    count--
                }
                return Data(list)
            }

            override fun newArray(size: Int): Array<Data?> {
                return arrayOfNulls(size)
            }
        }

        /**
         * Holds one return request: identifiers, status text with its display colour, integer
         * amounts, the returned products and the bank details.
         */
        data class ReturnDetails(
            val invoice_number: Int = 0,
            val order_id: Int = 0,
            val request_date: String? = "",
            val return_status: String? = "",
            val color_code: String? = "#000000",
            val paid_amount: Int = 0,
            val return_amount: Int = 0,
            val earn_naira: Int = 0,
            val earn_healthies: Int = 0,
            val return_healthies: Int = 0,
            val return_naira: Int = 0,
            val product: ArrayList<Product>? = arrayListOf(),
            val bank_details: BankDetails? = BankDetails()
        ) : Parcelable {

            override fun writeToParcel(parcel: Parcel, flags: Int) {
                parcel.writeInt(invoice_number)
                parcel.writeInt(order_id)
                parcel.writeString(request_date)
                parcel.writeString(return_status)
                // color_code defaults to a hex string but stays nullable; writeString and
                // readString carry a null through unchanged.
                parcel.writeString(color_code)
                parcel.writeInt(paid_amount)
                parcel.writeInt(return_amount)
                parcel.writeInt(earn_naira)
                parcel.writeInt(earn_healthies)
                parcel.writeInt(return_healthies)
                parcel.writeInt(return_naira)
                // The product list follows the same count-then-elements layout as Data.list, and a
                // null list throws.
                val product = this.product!!
                parcel.writeInt(product.size)
                for (item in product) {
                    item.writeToParcel(parcel, 0)
                }
                // Bank details are written last and inline, so a ReturnDetails with null
                // bank_details cannot be written.
                bank_details!!.writeToParcel(parcel, 0)
            }

            override fun describeContents(): Int {
                return 0
            }

            companion object CREATOR : Parcelable.Creator<ReturnDetails> {
                override fun createFromParcel(parcel: Parcel): ReturnDetails {
                    // The values are read into locals one by one so that the read order sits
                    // visibly next to the write order above. Each readInt or readString consumes
                    // the next value in the parcel.
                    val invoiceNumber = parcel.readInt()
                    val orderId = parcel.readInt()
                    val requestDate = parcel.readString()
                    val returnStatus = parcel.readString()
                    val colorCode = parcel.readString()
                    val paidAmount = parcel.readInt()
                    val returnAmount = parcel.readInt()
                    val earnNaira = parcel.readInt()
                    val earnHealthies = parcel.readInt()
                    val returnHealthies = parcel.readInt()
                    val returnNaira = parcel.readInt()
                    // This count is the product list size written in writeToParcel. It must be
                    // consumed before the product loop, and the bank details come only after the
                    // loop.
                    var count = parcel.readInt()
                    val products = ArrayList<Product>(count)
                    while (count != 0) {
                        products.add(Product.CREATOR.createFromParcel(parcel))
                        count--
                    }
                    // BankDetails is read after all products, matching its position as the final
                    // write.
                    val bankDetails = BankDetails.CREATOR.createFromParcel(parcel)
                    return ReturnDetails(
                        invoiceNumber,
                        orderId,
                        requestDate,
                        returnStatus,
                        colorCode,
                        paidAmount,
                        returnAmount,
                        earnNaira,
                        earnHealthies,
                        returnHealthies,
                        returnNaira,
                        products,
                        bankDetails
                    )
                }

                override fun newArray(size: Int): Array<ReturnDetails?> {
                    return arrayOfNulls(size)
                }
            }

            /**
             * One returned item: its name, how many units came back and a per-unit price as an
             * integer.
             */
            data class Product(
                val name: String? = "",
                val returned_quantity: Int = 0,
                val discounted_price: Int = 0
            ) : Parcelable {

                /**
                 * Three fields with no nesting; createFromParcel reads them back in the same
                 * order.
                 */
                override fun writeToParcel(parcel: Parcel, flags: Int) {
                    parcel.writeString(name)
                    parcel.writeInt(returned_quantity)
                    parcel.writeInt(discounted_price)
                }

                override fun describeContents(): Int {
                    return 0
                }

                companion object CREATOR : Parcelable.Creator<Product> {
                    override fun createFromParcel(parcel: Parcel): Product {
                        return Product(
                            parcel.readString(),
                            parcel.readInt(),
                            parcel.readInt()
                        )
                    }

                    override fun newArray(size: Int): Array<Product?> {
                        return arrayOfNulls(size)
                    }
                }

            }

            /**
             * Payout account for the refund. All three strings are nullable, and each null
             * survives the round trip.
             */
            data class BankDetails(
                val account_name: String? = "",
                val account_number: String? = "",
                val bank_name: String? = ""
            ) : Parcelable {

                override fun writeToParcel(parcel: Parcel, flags: Int) {
                    parcel.writeString(account_name)
                    parcel.writeString(account_number)
                    parcel.writeString(bank_name)
                }

                override fun describeContents(): Int {
                    return 0
                }

                companion object CREATOR : Parcelable.Creator<BankDetails> {
                    override fun createFromParcel(parcel: Parcel): BankDetails {
                        return BankDetails(
                            parcel.readString(),
                            parcel.readString(),
                            parcel.readString()
                        )
                    }

                    override fun newArray(size: Int): Array<BankDetails?> {
                        return arrayOfNulls(size)
                    }
                }
            }
        }
    }
}
