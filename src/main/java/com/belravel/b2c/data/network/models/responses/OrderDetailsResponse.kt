/*
 * Models an order-details reply as nested Parcelable data classes so the whole tree can be put
 * into a Bundle or Intent and rebuilt. OrderDetailsResponse wraps a status, two messages and one
 * Data, which holds the order's amounts, address, item lists and several nested record types.
 * Every property has a default, so each class can be built with no arguments. All classes but
 * ModelPrescriptionImage get their Parcel code from @Parcelize; that one writes and reads its
 * single string by hand.
 */
package com.belravel.b2c.data.network.models.responses

import android.os.Parcel
import android.os.Parcelable
import com.belravel.b2c.data.network.models.other.ApplyCouponsModel.Coupon
import com.belravel.b2c.data.network.models.other.diagnosticTest.ModelDiagnosticTest
import com.belravel.b2c.data.network.models.other.other.ListItemOrderTracking
import com.belravel.b2c.data.network.models.other.other.ModelProduct
import kotlinx.parcelize.Parcelize

@Parcelize
data class OrderDetailsResponse(
	val status: Int = 0,
	val msg: String = "",
	val mobile_msg: String = "",
	val data: Data = Data()
) :  Parcelable {

	/**
	 * Amounts come in two forms, some as Float and some as String. Flags such as can_cancel and
	 * is_price_estimated are Int, and prescription_required and upload_prescription_to_order are
	 * String. Defaults differ: can_cancel starts at 1, can_return at 0, prescription_required at
	 * "0" and upload_prescription_to_order at "1".
	 */
	@Parcelize
	data class Data(
		val order_id: Int = 0,
		val yb_wallet_used: Float = 0.0f,
		val wallet_used: Float = 0.0f,
		val order_status: String = "",
		val order_status_id: Int = 0,
		val status_id: Int = 0,
		val order_type: String = "",
		val description: String = "",
		val order_date: String = "",
		val city_name: String = "",
		val shipping_charge: String = "",
		val payment_mode: String = "",
		val selected_address: SelectedAddress = SelectedAddress(),
		val products: ArrayList<ModelProduct> = arrayListOf(),
		val prescription: ArrayList<ModelPrescriptionImage> = arrayListOf(),
		val invoice: ArrayList<ModelInvoice> = arrayListOf(),
		val diagnostics: ArrayList<ModelDiagnosticTest> = arrayListOf(),
		val total_estimated_price: Float = 0.0f,
		val total_final_price: Float = 0.0f,
		val total_test_price: Float = 0.0f,
		val total_discount_given_on_estimated: Float = 0.0f,
		val total_discount_given_on_actual: Float = 0.0f,
		val total_discount_given_on_test: Float = 0.0f,
		val sub_total: String = "",
		val total: String = "",
		val discounted_amount: String = "",
		val discount_percentage: String = "",
		val payable_amount: String = "",
		val order_status_listing: ArrayList<OrderStatusListing> = arrayListOf(),
		val tracking_history: ArrayList<ListItemOrderTracking> = arrayListOf(),
		val action_title: String = "",
		val action_method: String = "",
		val can_cancel: Int = 1,
		val can_return: Int = 0,
		val patient_name: String = "",
		val is_price_estimated: Int = 0,
		val estimated_delivery: String = "",
		val prescription_required: String = "0",
		val coupon: Coupon = Coupon(),
		val report_url: String = "",
		val visit_code: String = "",
		val healthies_used: Int = 0,
		val instruction: ArrayList<ItemOrderInstructionsListing> = arrayListOf(),
		val booking_date : String = "",
		val time_slot : String = "",
		val shipping_charge_message : String = "",
		val estimated_delivery_message : String = "",
		val additional_charges: ArrayList<AdditionalCharges> = arrayListOf(),
		val earn_message: String = "",
		val naira_earned: Int = 0,
		val healthies_earned: Int = 0,
		val patient_gender: String = "",
		val upload_prescription_to_order: String = "1"
	): Parcelable {

		// Address ids and codes are kept as strings, and zone nests a ZoneListingResponse.Data,
		// which must itself be Parcelable for this class to parcel.
		@Parcelize
		data class SelectedAddress(
			val user_id: String = "",
			val id: String = "",
			val first_name: String = "",
			val last_name: String = "",
			val landmark: String = "",
			val mobile: String = "",
			val type: String = "",
			val city_id: String = "",
			val postcode: String = "",
			val address_type: String = "",
			val locker_id: String = "",
			val added_on: String = "",
			val updated_on: String = "",
			val address_1: String = "",
			val address_2: String = "",
			val city_name: String = "",
			val zone: ZoneListingResponse.Data = ZoneListingResponse.Data()
		) : Parcelable

		@Parcelize
		data class ModelInvoice(
			val invoice_number: String = "",
			val invoice_pdf: String = "",
			val invoice_otp: String = "",
			val invoice_amount: String = "",
			val invoice_comment: String = "",
			val invoice_status_id: Int = 0,
			val invoice_status: String = ""
		) : Parcelable

		@Parcelize
		data class OrderStatusListing(val id: Int = 0, val name: String = "") : Parcelable

		// This type is also Serializable, so it can be passed where Java serialization is used and
		// not only through a Parcel.
		@Parcelize
		data class ItemOrderInstructionsListing(val name: String = "", val instruction: String = "") : Parcelable, java.io.Serializable

		@Parcelize
		data class AdditionalCharges(val title: String = "", val value: String = "") : Parcelable

		// prescription is a var, so it can be changed after the object is built.
		class ModelPrescriptionImage(var prescription: String) : Parcelable {
			/**
			 * Reads the one string that writeToParcel wrote. If the parcel holds null there, the
			 * !! throws a NullPointerException.
			 */
			constructor(parcel: Parcel) : this(
				parcel.readString()!!
			) {
			}

			override fun writeToParcel(parcel: Parcel, flags: Int) {
				parcel.writeString(prescription)
			}

			/**
			 * 0 means the parcel carries no file descriptors.
			 */
			override fun describeContents(): Int {
				return 0
			}

			/**
			 * Android finds this creator through the CREATOR name, which the companion object must
			 * keep, to rebuild instances and typed arrays.
			 */
			companion object CREATOR : Parcelable.Creator<ModelPrescriptionImage> {
				override fun createFromParcel(parcel: Parcel): ModelPrescriptionImage {
					return ModelPrescriptionImage(parcel)
				}

				/**
				 * Returns an array of the requested size with every slot null; for size 3 that
				 * gives [null, null, null].
				 */
				override fun newArray(size: Int): Array<ModelPrescriptionImage?> {
					return arrayOfNulls(size)
				}
			}
		}
	}

}
