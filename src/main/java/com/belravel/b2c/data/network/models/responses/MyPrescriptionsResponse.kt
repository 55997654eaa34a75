/*
 * Wraps a status, two messages and a list of prescription groups, each keyed by its added_on
 * string and holding ModelPrescriptionImage entries.
 */
package com.belravel.b2c.data.network.models.responses

import com.belravel.b2c.data.network.models.other.other.ModelPrescriptionImage
import java.util.ArrayList

/**
 * Unlike its nested classes, this outer class is not a data class, so it has no generated equals
 * or copy.
 */
class MyPrescriptionsResponse(
    val status: Int = 0,
    val mobile_msg: String = "",
    val msg: String = "",
    val data: Data = Data(),
    val err: Any = Any()
) {
    data class Data(
        val list: ArrayList<DateWisePrescription>? = ArrayList()
    ) {
        data class DateWisePrescription(
            val added_on: String? = "",
            val pres_list: ArrayList<ModelPrescriptionImage>? = ArrayList()
        )
    }
}
