/*
 * Carries only a gender filter, defaulting to All, for requesting recommended tests.
 */
package com.belravel.b2c.data.network.models.requests.diagnostic

class RecommendedTestListRequest(
    val gender: String? = "All"
)
