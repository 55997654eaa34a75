/*
 * Groups ten address and contact fields as mutable strings, each empty until a caller assigns it.
 */
package com.belravel.b2c.data.network.models.requests

class AddNewAddressRequest {
    var address_line_1:String = ""
    var address_line_2:String = ""
    var type:String = ""
    var mobile:String = ""
    var landmark:String = ""
    var postcode:String = ""
    var zone_id:String = ""
    var first_name:String = ""
    var last_name:String = ""
    var address_id:String = ""
}
