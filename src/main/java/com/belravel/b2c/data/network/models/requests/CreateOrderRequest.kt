/*
 * Holds an order-creation payload and copies it into an Android Parcel and back, one field at a
 * time in a fixed order. writeToParcel writes thirteen leading fields, then a count and each
 * ModelDiagnosticTest, then three trailing strings. CREATOR.createFromParcel reads them back in
 * that same order and passes them by position to the constructor. The nested DiagnosticsTests type
 * uses the same pairing of writeToParcel and CREATOR for its own fields. Any change to the order
 * on one side must be made on the other side too.
 */
package com.belravel.b2c.data.network.models.requests

import android.os.Parcel
import android.os.Parcelable
import com.belravel.b2c.data.network.models.other.diagnosticTest.ModelDiagnosticTest
import java.io.Serializable
import java.util.ArrayList

/**
 * Defaults let callers set only the fields they need. createFromParcel passes its values by
 * position, so the order of these parameters must match the order of the reads.
 */
class CreateOrderRequest(
    var order_type: String? = "",

    var address_id: String? = "",
    var payment_method_id: Int = 0,
    var payment_method: String? = "",
    var estimated_delivery: String? = "",
    var lims_center_id: String? = "",
    var center: String? = "",
    var center_address: String? = "",
    var is_self: String? = "1",
    var user_id: String? = "",
    var gender: String? = "",
    var time_slot: String? = "",
    var booking_date: String? = "",
    var diagnostics_details: ArrayList<ModelDiagnosticTest>? = ArrayList(),
    val coupon: String? = "",
    var coupon_id: String? = "",

    var total_outside_lab_amount: String? = ""
) : Serializable,Parcelable {

    override fun describeContents(): Int {
        return 0
    }

    /**
     * If dest is null, nothing is written. The !! on diagnostics_details throws when the list is
     * null, so the list must be non-null before parceling.
     */
    override fun writeToParcel(dest: Parcel?, flags: Int) {
        dest?.let {
            it.writeString(order_type)

            it.writeString(address_id)
            it.writeInt(payment_method_id)
            it.writeString(payment_method)
            it.writeString(estimated_delivery)
            it.writeString(lims_center_id)
            it.writeString(center)
            it.writeString(center_address)
            it.writeString(is_self)
            it.writeString(user_id)
            it.writeString(gender)
            it.writeString(time_slot)
            it.writeString(booking_date)
            // Test count first, then each test in order
            it.writeInt(diagnostics_details!!.size)

            // Each test writes itself with flags 0. createFromParcel reads tests back through
            // ModelDiagnosticTest.CREATOR, so that type's write and read must agree, or every
            // later field shifts.
            for (i in diagnostics_details!!) {
                i.writeToParcel(it, 0)
            }
            // These three strings come after the list. A reader reaches them only after it has
            // used up the count and every test.
            it.writeString(coupon)
            it.writeString(coupon_id)

            it.writeString(total_outside_lab_amount)


        }
    }

    companion object CREATOR : Parcelable.Creator<CreateOrderRequest> {
        override fun createFromParcel(parcel: Parcel): CreateOrderRequest {
            // The reads follow writeToParcel exactly: twelve strings with one int in third place,
            // then the list, then three strings.
            return CreateOrderRequest(
                parcel.readString(),
                parcel.readString(),
                parcel.readInt(),
                parcel.readString(),
                parcel.readString(),
                parcel.readString(),
                parcel.readString(),
                parcel.readString(),
                parcel.readString(),
                parcel.readString(),
                parcel.readString(),
                parcel.readString(),
                parcel.readString(),
               mutableListOf<ModelDiagnosticTest>().apply {
                   // The until range calls readInt once, before the loop starts, so the count is
                   // read a single time. A count of 2 reads two tests, and a count of 0 gives an
                   // empty list.
                   for (i in 0 until parcel.readInt())
                       this.add(ModelDiagnosticTest.CREATOR.createFromParcel(parcel))
               } as ArrayList<ModelDiagnosticTest>,

                parcel.readString(),
                parcel.readString(),
                parcel.readString()
            )
        }

        /**
         * Returns an array of the given size filled with nulls, as Parcelable.Creator requires.
         */
        override fun newArray(size: Int): Array<CreateOrderRequest?> {
            return arrayOfNulls(size)
        }
    }


    /**
     * A test line item with its own parcel format. Its defaults cover the quantity, the price
     * fields and the outside-lab fields.
     */
    data class DiagnosticsTests(

        val lims_test_id: String?,
        val test_name: String?,
        val price: String?,
        val quantity: String? = "1",
        val type: String?,

        val naira: String? = "0",
        val healthies: String? = "0",
        val discounted_rate: String? = "",
        val discounted_percentage: String? = "",
        val home_blood_collection:Int=0,

        var is_fasting_required: Int = 0,
        var department_name: String? = "",
        val is_outside_lab: Int = 0,
        val outside_lab_rate: Int = 0,
        val outside_lab_id: Int = 0,
        val outside_lab_name: String? = "",

        var who_perform: String? = "",
        var who_interpret: String? = "",
        var test_duration: String? = "",
        var expect_result_time: Float = 0.0f,
        val test_ids: String? = ""

    ) :Parcelable
    {
        override fun describeContents(): Int {
            return 0
        }

        // The write order is nine strings, then two ints, one string, three ints, four strings,
        // one float and one string. createFromParcel depends on this exact mix of types.
        override fun writeToParcel(dest: Parcel?, flags: Int) {

           dest?.let {
               it.writeString(lims_test_id)
               it.writeString(test_name)
               it.writeString(price)
               it.writeString(quantity)
               it.writeString(type)
               it.writeString(naira)
               it.writeString(healthies)
               it.writeString(discounted_rate)
               it.writeString(discounted_percentage)
               it.writeInt(home_blood_collection)
               it.writeInt(is_fasting_required)
               it.writeString(department_name)
               it.writeInt(is_outside_lab)
               it.writeInt(outside_lab_rate)
               it.writeInt(outside_lab_id)
               it.writeString(outside_lab_name)
               it.writeString(who_perform)
               it.writeString(who_interpret)
               it.writeString(test_duration)
               it.writeFloat(expect_result_time)
               it.writeString(test_ids)


           }
        }

        companion object CREATOR : Parcelable.Creator<DiagnosticsTests> {
            override fun createFromParcel(parcel: Parcel): DiagnosticsTests {
                // Each read must match the type written at the same position. Reading an int where
                // a string was written would corrupt every field after it.
                return DiagnosticsTests(
                    parcel.readString(),
                    parcel.readString(),
                    parcel.readString(),
                    parcel.readString(),
                    parcel.readString(),
                    parcel.readString(),
                    parcel.readString(),
                    parcel.readString(),
                    parcel.readString(),
                    parcel.readInt(),
                    parcel.readInt(),
                    parcel.readString(),
                    parcel.readInt(),
                    parcel.readInt(),
                    parcel.readInt(),
                    parcel.readString(),
                    parcel.readString(),
                    parcel.readString(),
                    parcel.readString(),
                    parcel.readFloat(),
                    parcel.readString()

                )
            }

            override fun newArray(size: Int): Array<DiagnosticsTests?> {
                return arrayOfNulls(size)
            }
        }

    }
}
