package com.belravel.b2c.data.network.models.requests

/**
 * Asks the shop to stock a medicine the search did not find (MS_addRequestMedicine).
 */
data class RequestMedicineRequest(
    var name: String = ""
)
