/*
 * Turns a chat-messages API result into ChatMessagesCallback calls. Status 1 delivers the whole
 * body. Any other status reports mobile_msg as an error, or "" when it is null. showError forwards
 * the message after the base class has handled it.
 */
package app.network.callbacks

import app.network.callback.ApiCallback
import callbacks.eclinic.ChatMessagesCallback
import com.belravel.b2c.data.network.models.responses.eClinic.ChatMessagesResponse
import retrofit2.Response

class ChatMessagesResponseCallback(private val callback: ChatMessagesCallback) : ApiCallback<ChatMessagesResponse>() {

    override fun showError(message: String) {
        super.showError(message)
        callback.onError(message)
    }

    override fun handleSuccess(response: Response<ChatMessagesResponse>) {
        // The !! assumes a successful response has a body; a null body throws here.
        val body = response.body()!!
        if (body.status == 1) {
            callback.onChatMessages(body)
        } else {
            callback.onError(body.mobile_msg.orEmpty())
        }
    }
}
