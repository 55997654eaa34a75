/*
 * Mutable holder of five bank account fields, each nullable and empty by default.
 */
package com.belravel.b2c.data.network.models.requests

class SaveBankDetailsRequest {

    var bank_name:String?=""
    var bank_code:String?=""
    var account_number:String?=""
    var account_name:String?=""
    var recipient_id:String?=""
}
