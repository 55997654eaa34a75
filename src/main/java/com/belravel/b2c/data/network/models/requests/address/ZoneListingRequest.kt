/*
 * Pairs a pagination block, by default limit 100 and offset 0, with an empty search string.
 */
package com.belravel.b2c.data.network.models.requests.address

import com.belravel.b2c.data.network.models.requests.common.PaginationRequest

data class ZoneListingRequest(
    val paginationRequest: PaginationRequest? = PaginationRequest(),
    var search : String? = ""
)
