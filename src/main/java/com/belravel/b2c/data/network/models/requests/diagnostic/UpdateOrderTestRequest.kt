/*
 * Identifies a test within an order by order_id and lims_test_id, with is_removed sent as a
 * string.
 */
package com.belravel.b2c.data.network.models.requests.diagnostic

class UpdateOrderTestRequest(
    var order_id: String? = "",
    var lims_test_id: String? = "",
    var is_removed: String? = ""
)
