/*
 * Holds address and contact fields as mutable nullable strings that stay null until set; the class
 * has no constructor parameters.
 */
package com.belravel.b2c.data.network.models.other.other

class NewAddressModel {
    var addressline1: String? = null
    var addressline2: String? = null
    var city: String? = null
    var firstName: String? = null
    var landmark: String? = null
    var lastname: String? = null
    var mobile: String? = null
}
