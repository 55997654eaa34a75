// Stand-in for the Freshchat support-chat SDK (com.freshchat.consumer.sdk, not served here): the chat
// service can't be had here, so this keeps the identified user and the notification settings, logs
// what would be shown, and answers that a push is Freshchat's when its data has source=freshchat_user.
// A user identified without a restore id gets a new one, announced by the SDK's local broadcast.
package com.freshchat.consumer.sdk;

import android.content.Context;
import android.content.Intent;
import android.util.Log;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.google.firebase.messaging.RemoteMessage;

public class Freshchat {
    private static final String TAG = "Freshchat";
    /** The SDK's broadcast when the user's conversations get a restore id. */
    public static final String FRESHCHAT_USER_RESTORE_ID_GENERATED = "com.freshchat.consumer.sdk.actions.UserRestoreIdGenerated";
    private static Freshchat instance;

    private Context context;

    private String externalId;
    private String restoreId;
    private FreshchatNotificationConfig notificationConfig;

    private Freshchat() {
    }

    public static synchronized Freshchat getInstance(Context context) {
        if (instance == null) {
            instance = new Freshchat();
        }
        instance.context = context.getApplicationContext();
        return instance;
    }

    public void identifyUser(String externalId, String restoreId) {
        this.externalId = externalId;
        this.restoreId = restoreId;
        Log.d(TAG, "identifyUser " + externalId + " restoreId=" + restoreId);
        if (restoreId == null || restoreId.isEmpty()) {
            this.restoreId = java.util.UUID.randomUUID().toString();
            LocalBroadcastManager.getInstance(context).sendBroadcast(new Intent(FRESHCHAT_USER_RESTORE_ID_GENERATED));
        }
    }

    public Freshchat setNotificationConfig(FreshchatNotificationConfig config) {
        notificationConfig = config;
        return this;
    }

    public String getExternalId() {
        return externalId;
    }

    public String getRestoreId() {
        return restoreId;
    }

    public static synchronized void resetUser(Context context) {
        if (instance != null) {
            instance.externalId = null;
            instance.restoreId = null;
        }
        Log.d(TAG, "resetUser");
    }

    /** No chat screen here: only logged. */
    public static void showConversations(Context context) {
        Log.d(TAG, "showConversations (no chat service in this build)");
    }

    public static boolean isFreshchatNotification(RemoteMessage message) {
        return message != null && "freshchat_user".equals(message.getData().get("source"));
    }

    public static void handleFcmMessage(Context context, RemoteMessage message) {
        Log.d(TAG, "handleFcmMessage " + message);
    }
}
