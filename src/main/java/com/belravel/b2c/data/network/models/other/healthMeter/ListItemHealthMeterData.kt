/*
 * Carries one group's name, risk, color, assessment and parameters, mostly as nullable strings.
 */
package com.belravel.b2c.data.network.models.other.healthMeter

class ListItemHealthMeterData(

    val group_id: String?,
    val group_name: String?,
    val risk: String?,
    val color: String?,
    val assessment: String,
    val params: String
){
}
