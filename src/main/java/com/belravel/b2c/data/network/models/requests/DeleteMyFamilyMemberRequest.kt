/*
 * Holds a single mutable user_id string, empty by default.
 */
package com.belravel.b2c.data.network.models.requests

class DeleteMyFamilyMemberRequest {

    var user_id: String? = ""
}
