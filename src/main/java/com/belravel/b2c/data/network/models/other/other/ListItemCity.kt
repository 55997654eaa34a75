/*
 * Immutable city entry; as a data class it compares by id, name and isactive.
 */
package com.belravel.b2c.data.network.models.other.other

data class ListItemCity(
    val id: String?,
    val name: String?,
    val isactive: String?
)
