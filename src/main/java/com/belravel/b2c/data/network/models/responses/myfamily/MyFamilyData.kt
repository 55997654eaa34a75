/*
 * Mutable record of a person's details, Serializable for Java serialization, where only relation
 * has a default, null.
 */
package com.belravel.b2c.data.network.models.responses.myfamily

import java.io.Serializable

data class MyFamilyData(
    var first_name :String?,
    var id:String?,
    var mobile:String?,
    var last_name:String?,
    var dob:String?,
    var gender:String?,
    var photo:String?,
    var relation :String? = null

) :Serializable
