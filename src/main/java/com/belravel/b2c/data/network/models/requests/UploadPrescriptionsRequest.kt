/*
 * Carries a prescription url and type; address_id and user_id default to empty strings.
 */
package com.belravel.b2c.data.network.models.requests

class UploadPrescriptionsRequest(
    var url: String?,
    var type: String?, var address_id: String? = "", var user_id: String? = ""
)
