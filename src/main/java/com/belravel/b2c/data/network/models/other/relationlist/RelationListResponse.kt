/*
 * Response envelope with nullable data, an untyped err, two nullable messages and a status
 * starting at zero.
 */
package com.belravel.b2c.data.network.models.other.relationlist

class RelationListResponse {
    var data: RelationListData? = null
    var err: Any? = null
    var mobile_msg: String? = null
    var msg: String? = null
    var status: Int = 0
}
