/*
 * Holds a parsed response listing diagnostic centers: an outer envelope with status and messages
 * wraps Data, whose list holds Parcelable center items that can be passed through Android bundles.
 */
package com.belravel.b2c.data.network.models.other.diagnosticTest

import android.os.Parcelable

import com.belravel.b2c.data.network.models.responses.GetDiscountCouponsListResponse

import kotlinx.parcelize.Parcelize

/**
 * Every field has a default, so an empty envelope can be built without arguments, and err defaults
 * to a plain object rather than null.
 */
data class DiagnosticCenterModel(
    val status: Int = 0,
    val msg: String? = "",
    val mobile_msg: String? = "",
    val data: Data? = Data(),
    val err: Any? = Any()
) {
    /**
     * The list defaults to an empty ArrayList but stays nullable, so readers must still handle
     * null.
     */
    data class Data(
        val list: ArrayList<DiagnosticCenterItem>? = ArrayList()
    ) {
        /**
         * Total_amount and total_discounted_amount have no defaults and must be passed.
         * Center_distance defaults to Double.MAX_VALUE, so any center without a computed distance
         * compares greater than every real distance.
         */
        @Parcelize
        data class DiagnosticCenterItem(
            var center: String? = "",
            var center_id: Int = 0,
            var center_address: String? = "",
            val center_latitude:String?="",
            val center_longitude:String?="",
            var center_distance:Double?=Double.MAX_VALUE,
            var distanceText:String?="",
            val center_timing: String? = "",
            var total_amount: String?,
            var total_discounted_amount: String?,
            val test_list: ArrayList<ModelDiagnosticTest> = ArrayList(),
            val coupons: ArrayList<GetDiscountCouponsListResponse.Data> = ArrayList(),
            var is_home_blood_collection:Int=0,
            var total_naira:String?="0",
            var total_healthies:String?="0",
            var contact_number:String?="",
            var total_outside_lab_amount:String?="",
            var min_charges_amount:Int=0,
            var home_collection_charges:Int=0,
            var isSelected: Int = 0
        ) : Parcelable

    }

}
