/*
 * Holds a response's messages, an integer status and loosely typed JSON data.
 */
package com.belravel.b2c.data.network.models.other.healthMeter

import com.google.gson.JsonObject

data class HealthMeterData(
    val msg:String?="",
    val data: JsonObject?,
    val mobile_msg:String?="",
    val status:Int=0

)
