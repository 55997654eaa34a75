/*
 * Handles the outcome of the Freshchat ID update by logging only. On success it logs the
 * response's mobile_msg, and on failure it logs the error text; nothing reaches a view. The
 * package-private constructor allows creation only inside this package.
 */
package com.belravel.b2c.ui.actvities.root.dashboard;

import com.belravel.b2c.data.network.models.responses.UpdateFreshChatIDResponse;
import com.belravel.b2c.utils.DebugLog;

import app.api.callback.FreshChatCallback;

public final class FreshChatUpdateCallback implements FreshChatCallback {
    FreshChatUpdateCallback() {}

    @Override
    public void onFreshChatUpdated(UpdateFreshChatIDResponse response) {
        DebugLog.log("Freshchat : " + response.getMobile_msg());
    }

    @Override
    public void onError(String error) {
        DebugLog.log("Freshchat : " + error);
    }
}
