package com.belravel.b2c.data.network.models.other.relationlist

/**
 * One relation a family member can have to the user (the relation spinner shows its name).
 */
class RelationList {
    var id: String? = null
    var name: String? = null
}
