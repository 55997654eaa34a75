/*
 * Holds a list of prescription entries, each an id, type and url, and the list starts empty.
 */
package com.belravel.b2c.data.network.models.requests.common

import java.util.ArrayList

class DeletePrescriptionRequest(
    var prescriptions: ArrayList<Data> = arrayListOf()
) {
    data class Data(
        var id: String? = "",
        var type: String? = "",
        var url: String? = ""
    )
}
