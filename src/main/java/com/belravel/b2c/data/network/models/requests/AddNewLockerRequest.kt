/*
 * Carries a single locker id string, empty until a caller sets it.
 */
package com.belravel.b2c.data.network.models.requests

class AddNewLockerRequest {
    var locker_id:String = ""
}
