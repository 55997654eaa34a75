/*
 * Models a reply with a status, messages, an error and a nested Data holding one chat id, each
 * defaulted to empty or zero.
 */
package com.belravel.b2c.data.network.models.responses

data class GetFreshChatIdResponse(
    val status: Int = 0,
    val msg: String? = "",
    val mobile_msg: String? = "",
    val data: Data? = Data(),
    val err: Any? = Any()
) {
    data class Data(
        val fresh_chat_id: String? = ""
    )
}
