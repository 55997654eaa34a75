/*
 * Requires an integer id; is_read defaults to 1, rating and element_id to 0.
 */
package com.belravel.b2c.data.network.models.requests

class UpdatePopupStatusRequest (
    var id:Int,
    var is_read: Int =1,
    var user_rating:Int=0,
    var user_comment:String?="",
    var element_id:Int=0,
    var method:String?=""
)
