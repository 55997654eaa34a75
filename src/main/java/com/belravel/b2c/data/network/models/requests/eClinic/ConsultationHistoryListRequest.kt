/*
 * Holds limit, page and status as nullable strings, each defaulting to empty.
 */
package com.belravel.b2c.data.network.models.requests.eClinic

data class ConsultationHistoryListRequest(
    var limit: String? = "",
    var page: String? = "",
    var status: String? = ""
)
