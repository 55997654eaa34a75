/*
 * Holds one search hit; isOTC and yb_flag are kept as strings.
 */
package com.belravel.b2c.data.network.models.other.other

data class ModelSearchResult(
    var id: String?,
    var name: String?,
    var isOTC: String?,
    var yb_flag: String?,
    var sub_title: String?
)
