// Stand-in for CrashlyticsCore (com.crashlytics.sdk.android, not served here): keeps the user name
// it is given; nothing is reported anywhere.
package com.crashlytics.android.core;

import io.fabric.sdk.android.Kit;

public class CrashlyticsCore extends Kit {
    private volatile String userName;
    private volatile String userIdentifier;

    CrashlyticsCore() {
    }

    public void setUserName(String name) {
        userName = name;
    }

    public void setUserIdentifier(String identifier) {
        userIdentifier = identifier;
    }

    public String getUserName() {
        return userName;
    }

    public String getUserIdentifier() {
        return userIdentifier;
    }

    public static class Builder {
        public CrashlyticsCore build() {
            return new CrashlyticsCore();
        }
    }
}
