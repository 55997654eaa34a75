/*
 * Holds profile fields and selected HMO entries; every property is nullable and mutable and has no
 * default, so each must be passed.
 */
package com.belravel.b2c.data.network.models.other.other

import com.belravel.b2c.data.network.models.other.hmo.HMODataSelected

data class ModelProfile(
    var first_name: String?,
    var last_name: String?,
    var dob: String?,
    var gender: String?,
    var email: String?,
    var photo: String?,
    var hmo: ArrayList<HMODataSelected>?
)
