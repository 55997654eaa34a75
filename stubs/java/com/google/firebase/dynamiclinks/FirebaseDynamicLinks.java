// Stand-in for Firebase Dynamic Links (com.google.firebase:firebase-dynamic-links, not served here):
// getDynamicLink(intent) reads the link from the intent's data, with no link service. A long dynamic
// link (one with a "link" query parameter) gives that parameter as the deep link; any other data URI is
// the deep link itself; an intent without data gives a null PendingDynamicLinkData, as for a launch
// that came from no link.
package com.google.firebase.dynamiclinks;

import android.content.Intent;
import android.net.Uri;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

public class FirebaseDynamicLinks {
    private static FirebaseDynamicLinks instance;

    private FirebaseDynamicLinks() {
    }

    public static synchronized FirebaseDynamicLinks getInstance() {
        if (instance == null) {
            instance = new FirebaseDynamicLinks();
        }
        return instance;
    }

    public Task<PendingDynamicLinkData> getDynamicLink(Intent intent) {
        Uri data = intent == null ? null : intent.getData();
        if (data == null) {
            return Tasks.forResult(null);
        }
        Uri link = data;
        if (data.isHierarchical()) {
            String inner = data.getQueryParameter("link");
            if (inner != null && !inner.isEmpty()) {
                link = Uri.parse(inner);
            }
        }
        return Tasks.forResult(new PendingDynamicLinkData(link));
    }
}
