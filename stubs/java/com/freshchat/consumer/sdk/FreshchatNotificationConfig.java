// Stand-in for Freshchat's notification settings (com.freshchat.consumer.sdk, not served here): keeps
// the values the app sets.
package com.freshchat.consumer.sdk;

import android.net.Uri;

public class FreshchatNotificationConfig {
    private int smallIcon;
    private int largeIcon;
    private boolean notificationSoundEnabled;
    private int priority;
    private Uri notificationSound;

    public FreshchatNotificationConfig setSmallIcon(int resId) {
        smallIcon = resId;
        return this;
    }

    public FreshchatNotificationConfig setLargeIcon(int resId) {
        largeIcon = resId;
        return this;
    }

    public FreshchatNotificationConfig setNotificationSoundEnabled(boolean enabled) {
        notificationSoundEnabled = enabled;
        return this;
    }

    public FreshchatNotificationConfig setPriority(int priority) {
        this.priority = priority;
        return this;
    }

    public FreshchatNotificationConfig setNotificationSound(Uri sound) {
        notificationSound = sound;
        return this;
    }

    public int getSmallIcon() {
        return smallIcon;
    }

    public int getLargeIcon() {
        return largeIcon;
    }

    public boolean isNotificationSoundEnabled() {
        return notificationSoundEnabled;
    }

    public int getPriority() {
        return priority;
    }

    public Uri getNotificationSound() {
        return notificationSound;
    }
}
