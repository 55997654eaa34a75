/*
 * Holds a mutable, nullable list of RelationList entries, which stays null until assigned.
 */
package com.belravel.b2c.data.network.models.other.relationlist

import java.util.ArrayList

class RelationListData {
    var list: ArrayList<RelationList>? = null
}
