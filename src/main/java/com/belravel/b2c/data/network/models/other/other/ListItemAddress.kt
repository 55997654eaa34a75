/*
 * Holds one address list entry as five mutable, nullable string fields.
 */
package com.belravel.b2c.data.network.models.other.other

class ListItemAddress(
    var id: String?,
    var title: String?,
    var subtext: String?,
    var isselected: String?,
    var isLocker: String?
)
