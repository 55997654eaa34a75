package callbacks.eclinic;

import com.belravel.b2c.data.network.models.responses.eClinic.ChatMessagesResponse;

/**
 * A consultation chat's messages, after loading them or sending one.
 */
public interface ChatMessagesCallback {
    void onChatMessages(ChatMessagesResponse response);

    void onError(String message);
}
