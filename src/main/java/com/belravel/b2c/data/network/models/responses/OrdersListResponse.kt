/*
 * Models an order list reply whose Data carries order entries and the available order statuses,
 * both lists defaulting to empty. Each ModelOrder is Parcelable, so it can travel in Android
 * Bundles or Intents. writeToParcel and createFromParcel must keep the same field order, because a
 * Parcel is read back by position.
 */
package com.belravel.b2c.data.network.models.responses

import android.os.Parcel
import android.os.Parcelable
import java.util.ArrayList

data class OrdersListResponse(
        val status: Int = 0,
        val msg: String? = "",
        val mobile_msg: String? = "",
        val data: Data? = Data(arrayListOf(), arrayListOf()),
        val err: Any? = Any()
) {
    data class Data(
            val order_listing: ArrayList<ModelOrder>? = arrayListOf(),
            val order_statuses: ArrayList<OrderStatus>? = arrayListOf()
    ) {
        data class OrderStatus(
                val id: Int = 0,
                val name: String = ""
        )

        /**
         * order_id is the only var field. payable_amount arrives as a string and defaults to "0".
         */
        data class ModelOrder(
                var order_id: Int = 0,
                val order_type: String? = "",
                val customer: String? = "",
                val customer_id: Int = 0,
                val order_status_id: Int = 0,
                val name: String? = "",
                val payable_amount: String? = "0",
                val added_on: String? = "",
                val action_title: String? = "",
                val action_method: String? = "",
                val is_price_estimated: Int = 0
        ) : Parcelable {
            /**
             * Writes all eleven fields in declaration order. A null string is written and read
             * back as null, so the nullable fields survive the round trip.
             */
            override fun writeToParcel(parcel: Parcel, flags: Int) {
                parcel.writeInt(order_id)
                parcel.writeString(order_type)
                parcel.writeString(customer)
                parcel.writeInt(customer_id)
                parcel.writeInt(order_status_id)
                parcel.writeString(name)
                parcel.writeString(payable_amount)
                parcel.writeString(added_on)
                parcel.writeString(action_title)
                parcel.writeString(action_method)
                parcel.writeInt(is_price_estimated)
            }

            /**
             * No file descriptors are written, so the content flags are zero.
             */
            override fun describeContents(): Int {
                return 0
            }

        /**
         * Android looks up this CREATOR by name to rebuild ModelOrder instances.
         */
        companion object CREATOR : Parcelable.Creator<ModelOrder> {
                override fun createFromParcel(parcel: Parcel): ModelOrder {
                    // Reads the fields in exactly the order they were written. A new field must be
                    // added at the same position on both sides, or later values shift.
                    return ModelOrder(
                        parcel.readInt(),
                        parcel.readString(),
                        parcel.readString(),
                        parcel.readInt(),
                        parcel.readInt(),
                        parcel.readString(),
                        parcel.readString(),
                        parcel.readString(),
                        parcel.readString(),
                        parcel.readString(),
                        parcel.readInt()
                    )
                }

                /**
                 * Supplies an empty typed array for the framework to fill when it reads arrays of
                 * orders.
                 */
                override fun newArray(size: Int): Array<ModelOrder?> {
                    return arrayOfNulls(size)
            }
        }

        }
    }
}
