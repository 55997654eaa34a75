/*
 * Models a server reply made of a status code, two message strings and an optional list of
 * diagnostic package items. Each item can be passed as a Parcelable or Java-serialized. The
 * secondary constructor rebuilds an item from a Parcel by reading values in exactly the order
 * writeToParcel writes them, so changing one side without the other shifts every later read. Each
 * nested list goes into the parcel as its size followed by that many elements, and CREATOR hands
 * parcels to the secondary constructor.
 */
package com.belravel.b2c.data.network.models.other.diagnosticPackage

import android.os.Parcel
import android.os.Parcelable
import com.belravel.b2c.data.network.models.other.diagnosticTest.ModelDiagnosticTest
import com.belravel.b2c.data.network.models.other.other.ModelProduct
import com.belravel.b2c.data.network.models.responses.OrderDetailsResponse
import java.io.Serializable

/**
 * Only the outer model and Data are Serializable, not Parcelable; parcelling works per ListItem.
 */
data class DiagnosticPackageModel(val data: Data?, val mobile_msg: String?, val msg: String?, val status: Int) :
    Serializable {
    /**
     * list is nullable, so callers must handle both a null list and an empty one.
     */
    data class Data(val list: ArrayList<ListItem>?) : Serializable {
        /**
         * Every property has a default, so a ListItem can be built with no arguments.
         */
        data class ListItem(

            var id: Int = 0,
            var name: String? = "",
            var description: String? = "",
            var rate: String? = "0",
            var type: String? = "",
            var home_blood_collection: Int = 0,
            var naira: String? = "",
            var discounted_rate: String? = "",
            var discounted_percentage: String? = "",
            var test: ArrayList<ModelDiagnosticTest>? = ArrayList(),
            val instruction: ArrayList<OrderDetailsResponse.Data.ItemOrderInstructionsListing>? = ArrayList(),
            val investigations: ArrayList<ModelDiagnosticTest.Investigation>? = ArrayList(),
            val investigation_count:Int=0,
            var who_perform:String?="" ,
            var who_interpret:String?="",
            var test_duration:String?="",
            var expect_result_time:Float=0f,
            var investigation_names:String?="",
            var category_id:Int=0,
            var category_name:String?="",
            var products: ArrayList<ModelProduct>? = ArrayList(),
            var product_count:Int=0,
            val technical_instruction:String?=""

            ):Parcelable, Serializable{
            /**
             * The read order here must match writeToParcel field by field; for example, the float
             * read for expect_result_time comes after three strings and an int.
             */
            constructor(parcel: Parcel) : this(
                parcel.readInt(),
                parcel.readString(),
                parcel.readString(),
                parcel.readString(),
                parcel.readString(),
                parcel.readInt(),
                parcel.readString(),
                parcel.readString(),
                parcel.readString(),
                ArrayList<ModelDiagnosticTest>().apply {
                    // Reads the size written first and then that many tests; a written size of 2
                    // makes repeat(2) read two ModelDiagnosticTest entries. A restored list is
                    // never null, only possibly empty.
                    repeat(parcel.readInt()) {
                        add(
                            ModelDiagnosticTest.CREATOR.createFromParcel(parcel)
                        )
                    }
                },
                ArrayList<OrderDetailsResponse.Data.ItemOrderInstructionsListing>().apply {
                    repeat(parcel.readInt()) {
                        // Fetches the public static CREATOR field by reflection and casts it,
                        // because this type's creator is not referenced directly here.
                        add(
                            (OrderDetailsResponse.Data.ItemOrderInstructionsListing::class.java.getField("CREATOR").get(null) as Parcelable.Creator<OrderDetailsResponse.Data.ItemOrderInstructionsListing>).createFromParcel(
                                parcel
                            )
                        )
                    }
                },
                ArrayList<ModelDiagnosticTest.Investigation>().apply {
                    repeat(parcel.readInt()) {
                        add(
                            ModelDiagnosticTest.Investigation.CREATOR.createFromParcel(parcel)
                        )
                    }
                },
                parcel.readInt(),
    parcel.readString(),
    parcel.readString(),
    parcel.readString(),
    parcel.readFloat(),
    parcel.readString(),
    parcel.readInt(),
    parcel.readString(),
                ArrayList<ModelProduct>().apply {
                    // Products use the same size-then-elements layout as the other lists.
                    repeat(parcel.readInt()) {
                        add(
                            ModelProduct.CREATOR.createFromParcel(parcel)
                        )
                    }
                },
    parcel.readInt(),
    parcel.readString()
            ) {
            }

            /**
             * test, instruction, investigations and products must be non-null when this runs,
             * since each is dereferenced with !! to write its size.
             */
            override fun writeToParcel(parcel: Parcel, flags: Int) {
                parcel.writeInt(id)
                parcel.writeString(name)
                parcel.writeString(description)
                parcel.writeString(rate)
                parcel.writeString(type)
                parcel.writeInt(home_blood_collection)
                parcel.writeString(naira)
                parcel.writeString(discounted_rate)
                parcel.writeString(discounted_percentage)
                // The size goes before the elements so the reader knows how many to read back.
                parcel.writeInt(test!!.size)
                test!!.forEach {it.writeToParcel(parcel,0)}
                parcel.writeInt(instruction!!.size)
                instruction.forEach {
                    it.writeToParcel(parcel,0)
                }
                parcel.writeInt(investigations!!.size)
                investigations.forEach {
                    it.writeToParcel(parcel,0)
                }
                parcel.writeInt(investigation_count)
                parcel.writeString(who_perform)
                parcel.writeString(who_interpret)
                parcel.writeString(test_duration)
                // Float is written after test_duration and before investigation_names, matching
                // the constructor's read sequence.
                parcel.writeFloat(expect_result_time)
                parcel.writeString(investigation_names)
                parcel.writeInt(category_id)
                parcel.writeString(category_name)
                parcel.writeInt(products!!.size)
                products!!.forEach {it.writeToParcel(parcel,0)}
                parcel.writeInt(product_count)
                parcel.writeString(technical_instruction)
            }

            /**
             * Returns 0 because no item contains file descriptors.
             */
            override fun describeContents(): Int {
                return 0
            }

            /**
             * Android finds this companion through its CREATOR name when it unparcels ListItem.
             */
            companion object CREATOR : Parcelable.Creator<ListItem> {
                override fun createFromParcel(parcel: Parcel): ListItem {
                    return ListItem(parcel)
                }

                /**
                 * Returns an array of nulls for the framework to fill.
                 */
                override fun newArray(size: Int): Array<ListItem?> {
                    return arrayOfNulls(size)
                }
            }

        }


    }


}
