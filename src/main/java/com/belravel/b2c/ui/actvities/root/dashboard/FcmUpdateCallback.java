/*
 * Result callback for the FCM token update request made by RootPresenter.
 */
package com.belravel.b2c.ui.actvities.root.dashboard;

public interface FcmUpdateCallback {
    void onFcmUpdated(String response);
    void onError(String error);
}
