/*
 * Carries an fcm string and a timezone string, both nullable, empty by default.
 */
package com.belravel.b2c.data.network.models.requests

class UpdateFCMRequest (

    var fcm:String?="",
    var timezone:String?=""
)
