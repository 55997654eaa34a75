package com.belravel.b2c.data.network.models.responses.eClinic

/**
 * The messages of one consultation's chat, oldest first, each with the name of who wrote it.
 */
class ChatMessagesResponse(
    val status: Int = 0,
    val mobile_msg: String? = "",
    val data: List<Message>? = null
) {
    class Message(val sender_name: String? = "", val message: String? = "")
}
