/*
 * Holds a single city_id as a nullable string, empty by default.
 */
package com.belravel.b2c.data.network.models.requests

class SelectCityRequest {

    var city_id:String?=""

}
