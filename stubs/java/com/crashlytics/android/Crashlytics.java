// Stand-in for Crashlytics (com.crashlytics.sdk.android, not served here): the kit built with its
// core and handed to Fabric; user details are kept on the core, nothing is reported anywhere.
package com.crashlytics.android;

import com.crashlytics.android.core.CrashlyticsCore;

import io.fabric.sdk.android.Kit;

public class Crashlytics extends Kit {
    private static volatile Crashlytics instance;

    public final CrashlyticsCore core;

    Crashlytics(CrashlyticsCore core) {
        this.core = core;
    }

    /** The last kit built (one with a default core if none was built yet). */
    public static Crashlytics getInstance() {
        if (instance == null) {
            synchronized (Crashlytics.class) {
                if (instance == null) {
                    instance = new Crashlytics(new CrashlyticsCore.Builder().build());
                }
            }
        }
        return instance;
    }

    public static void setUserIdentifier(String identifier) {
        getInstance().core.setUserIdentifier(identifier);
    }

    public static class Builder {
        private CrashlyticsCore core;

        public Builder core(CrashlyticsCore core) {
            this.core = core;
            return this;
        }

        public Crashlytics build() {
            Crashlytics kit = new Crashlytics(core != null ? core : new CrashlyticsCore.Builder().build());
            instance = kit;
            return kit;
        }
    }
}
