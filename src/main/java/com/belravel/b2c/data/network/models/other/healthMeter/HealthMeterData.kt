package com.belravel.b2c.data.network.models.other.healthMeter

import g.f.e.o_2

/**
 * Defaults apply only when a caller leaves out that argument.
 */
data class HealthMeterData(
    val msg:String?="",
    val data: o_2?,
    val mobile_msg:String?="",
    val status:Int=0

)
