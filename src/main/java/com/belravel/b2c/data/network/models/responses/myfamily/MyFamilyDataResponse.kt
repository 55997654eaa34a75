/*
 * Mutable reply with status, message, an optional MyFamilyData list and a blocked flag, and @Keep
 * protects it from code shrinking.
 */
package com.belravel.b2c.data.network.models.responses.myfamily

import androidx.annotation.Keep

@Keep
class MyFamilyDataResponse {
    var status: Int = 0
    var msg: String? = null
    var data: ArrayList<MyFamilyData>? = null
    var is_blocked : Int = 0
}
