/*
 * Holds a dashboard response: a status code, two optional messages and a list of sections, each
 * section with its own list of items. Every level is Serializable so the whole tree can be passed
 * as one object, and items are also Parcelable.
 */
package com.belravel.b2c.data.network.models.other.dashboard

import android.os.Parcel
import android.os.Parcelable
import com.belravel.b2c.data.network.models.other.diagnosticTest.ModelDiagnosticTest
import kotlinx.parcelize.Parcelize
import java.io.Serializable

data class DashboardModel(
    val status: Int,
    val msg: String?,
    val mobile_msg: String?,
    var data: ArrayList<Data>
) : Serializable
{

    // Defaults let Data() be built empty.
    data class Data(
        val dashboard_items: ArrayList<DashboardItem> = arrayListOf(),
        val is_enabled: Int = 0,
        val sequence: Int = 0,
        val title: String = "",
        val description: String = "",
        val type: String = "",
        val image: String = "",
        val method: String = ""
    ) : Serializable
    {
        // @Parcelize generates the Parcel code from the constructor properties, so any field added
        // here must be a type Parcelize can write.
        @Parcelize
        data class DashboardItem(
            val action_title: String = "",
            val description: String = "",
            val image: String = "",
            var method: String = "",
            val order_amount: String = "",
            val order_date: String = "",
            val order_id: String = "",
            val order_status: String = "",
            val order_status_id: String = "",
            val order_type: String = "",
            val title: String = "",
            val url: String = "",
            val data: ModelDiagnosticTest = ModelDiagnosticTest(),
        ) : Parcelable, Serializable
    }
}
