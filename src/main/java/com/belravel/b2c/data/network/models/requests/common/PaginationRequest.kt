package com.belravel.b2c.data.network.models.requests.common

/**
 * Represents pagination data
 *
 */
class PaginationRequest(
    val limit: Int = 100,
    val offset: Int = 0,
)
