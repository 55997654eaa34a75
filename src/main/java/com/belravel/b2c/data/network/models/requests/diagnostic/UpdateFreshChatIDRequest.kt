/*
 * Holds a single mutable fresh_chat_id to send when updating that id.
 */
package com.belravel.b2c.data.network.models.requests.diagnostic

class UpdateFreshChatIDRequest {

    var fresh_chat_id: String? = ""
}
