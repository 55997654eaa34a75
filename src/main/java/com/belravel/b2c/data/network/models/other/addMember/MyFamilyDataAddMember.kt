/*
 * Holds the details of a family member being added, with every field nullable and defaulting to
 * null, including a list of HMODataSelected entries.
 */
package com.belravel.b2c.data.network.models.other.addMember

import com.belravel.b2c.data.network.models.other.hmo.HMODataSelected

import java.util.ArrayList

data class MyFamilyDataAddMember(
		var family_member_id: String? = null,
		var first_name: String? = null,
		var last_name: String? = null,
		var dob: String? = null,
		var gender: String? = null,
		var relation: String? = null,
        var mobile:String?=null,
        var photo:String?=null,
		var hmo: ArrayList<HMODataSelected>?=null
)
