/*
 * Holds one named parameter's value, unit and color code as strings.
 */
package com.belravel.b2c.data.network.models.other.healthMeter

class ListItemParameter(
    val id: String,
    val name:String?,
    val value: String?,
    val unit: String,
    val colorcode:String
)
