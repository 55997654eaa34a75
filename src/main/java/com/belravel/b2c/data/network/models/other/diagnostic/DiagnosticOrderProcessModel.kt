/*
 * Carries the parts of a diagnostic order (family member, package or test list, center, address,
 * date, slot, payment method, coupon, summary, wallet and cart amount) and moves them between
 * Android components as a Parcel. writeToParcel writes every field in a fixed order, putting a 1/0
 * presence int before each nullable nested object, and the secondary constructor reads them back
 * in exactly that order. Any added, removed or reordered field must change in both places. The
 * center and address creators are found by reading each class's static CREATOR field by
 * reflection.
 */
package com.belravel.b2c.data.network.models.other.diagnostic

import android.os.Parcel
import android.os.Parcelable

import com.belravel.b2c.data.network.models.other.ApplyCouponsModel.Coupon
import com.belravel.b2c.data.network.models.other.creditNaira.MyWallet
import com.belravel.b2c.data.network.models.other.diagnosticPackage.DiagnosticPackageModel
import com.belravel.b2c.data.network.models.other.diagnosticTest.DiagnosticCenterModel
import com.belravel.b2c.data.network.models.other.diagnosticTest.ModelDiagnosticTest
import com.belravel.b2c.data.network.models.other.manageAddress.AddressListingResponse
import com.belravel.b2c.data.network.models.other.myFamily.MyFamily

import java.io.Serializable

/**
 * payment_method starts as "online" and from as "main". myFamilyData starts as an empty MyFamily
 * rather than null, so a default instance writes a present flag for it.
 */
class DiagnosticOrderProcessModel(
    val myFamilyData: MyFamily? = MyFamily(),
    var package_details: DiagnosticPackageModel.Data.ListItem? = null,
    var diagnostics_details: ArrayList<ModelDiagnosticTest>? = null,
    var centerData: DiagnosticCenterModel.Data.DiagnosticCenterItem? = null,
    var addressData: AddressListingResponse.Address? = null,
    var booking_date: String? = "",
    var time_slot: String? = "",
    var payment_method: String? = "online",
    var from: String? = "main",
    var order_id: String? = "",
    var selectedCoupon: Coupon? = null,
    var orderSummaryDetails: OrderSummaryDetails? = null,
    var healthiesDetails: MyWallet? = null,
    var cartAmount: Float = 0F

) :
    Serializable, Parcelable {


    // Each nullable object is preceded by a presence flag written in writeToParcel
    constructor(parcel: Parcel) : this(
        if (parcel.readInt() != 0) MyFamily.CREATOR.createFromParcel(parcel) as MyFamily else null,
        if (parcel.readInt() != 0) DiagnosticPackageModel.Data.ListItem.CREATOR.createFromParcel(parcel) as DiagnosticPackageModel.Data.ListItem else null,
        if (parcel.readInt() != 0) {
            // For the test list, the presence flag is followed by the element count. A count of 2
            // reads two ModelDiagnosticTest records into a list sized for two.
            val size = parcel.readInt()
            val list = ArrayList<ModelDiagnosticTest>(size)
            repeat(size) {
                list.add(ModelDiagnosticTest.CREATOR.createFromParcel(parcel) as ModelDiagnosticTest)
            }
            list
        } else null,
        if (parcel.readInt() != 0) (DiagnosticCenterModel.Data.DiagnosticCenterItem::class.java.getField("CREATOR").get(null) as Parcelable.Creator<*>).createFromParcel(parcel) as DiagnosticCenterModel.Data.DiagnosticCenterItem else null,
        if (parcel.readInt() != 0) (AddressListingResponse.Address::class.java.getField("CREATOR").get(null) as Parcelable.Creator<*>).createFromParcel(parcel) as AddressListingResponse.Address else null,
        parcel.readString(),
        parcel.readString(),
        parcel.readString(),
        parcel.readString(),
        parcel.readString(),
        if (parcel.readInt() != 0) Coupon.CREATOR.createFromParcel(parcel) as Coupon else null,
        if (parcel.readInt() != 0) OrderSummaryDetails.CREATOR.createFromParcel(parcel) as OrderSummaryDetails else null,
        if (parcel.readInt() != 0) MyWallet.CREATOR.createFromParcel(parcel) as MyWallet else null,
        parcel.readFloat()
    ) {
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        // The let block ends with writeToParcel, which returns Unit rather than null, so the elvis
        // branch writes 0 only when the field itself is null.
        myFamilyData?.let {
            parcel.writeInt(1)
            it.writeToParcel(parcel, 0)
        } ?:  parcel.writeInt(0)
        package_details?.let {
            parcel.writeInt(1)
            it.writeToParcel(parcel, 0)
        } ?: parcel.writeInt(0)
        // A list of two tests writes 1, 2, then two test payloads. A null list writes just 0, and
        // an empty list writes 1, 0.
        diagnostics_details?.let {
            parcel.writeInt(1)
            parcel.writeInt(it.size)
            it.forEach { value ->
                value.writeToParcel(parcel, 0)
            }
        } ?: parcel.writeInt(0)
        centerData?.let {
            parcel.writeInt(1)
            it.writeToParcel(parcel, 0)
        } ?: parcel.writeInt(0)
        addressData?.let {
            parcel.writeInt(1)
            it.writeToParcel(parcel, 0)
        } ?: parcel.writeInt(0)
        // writeString accepts null and readString returns it, so these five strings need no
        // presence flag.
        parcel.writeString(booking_date)
        parcel.writeString(time_slot)
        parcel.writeString(payment_method)
        parcel.writeString(from)
        parcel.writeString(order_id)
        selectedCoupon?.let {
            parcel.writeInt(1)
            it.writeToParcel(parcel, 0)
        } ?: parcel.writeInt(0)
        orderSummaryDetails?.let{
            parcel.writeInt(1)
            it.writeToParcel(parcel, 0)
        } ?: parcel.writeInt(0)
        healthiesDetails?.let {
            parcel.writeInt(1)
            it.writeToParcel(parcel, 0)
        } ?: parcel.writeInt(0)
        // The float goes last to match the final readFloat in the constructor.
        parcel.writeFloat(cartAmount)
    }

    override fun describeContents(): Int {
        return 0
    }

    /**
     * Naming the companion CREATOR makes Kotlin emit a static CREATOR field, which is where the
     * Android framework looks for this class's creator.
     */
    companion object CREATOR : Parcelable.Creator<DiagnosticOrderProcessModel> {
        override fun createFromParcel(parcel: Parcel): DiagnosticOrderProcessModel {
            return DiagnosticOrderProcessModel(parcel)
        }

        /**
         * Returns an array of nulls for the framework to fill.
         */
        override fun newArray(size: Int): Array<DiagnosticOrderProcessModel?> {
            return arrayOfNulls(size)
        }
    }
}
