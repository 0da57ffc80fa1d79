// Stand-in for com.google.firebase.analytics.FirebaseAnalytics of Google Analytics for Firebase (not served).
// Events are not sent anywhere: they go to the log.
package com.google.firebase.analytics;

import android.content.Context;
import android.os.Bundle;
import android.util.Log;

public class FirebaseAnalytics {

    private static FirebaseAnalytics instance;

    public static final class Event {
        public static final String VIEW_ITEM = "view_item";

        private Event() {
        }
    }

    private FirebaseAnalytics() {
    }

    /**
     * Ignores the context, even null; the real getInstance uses it.
     */
    public static synchronized FirebaseAnalytics getInstance(Context context) {
        if (instance == null) {
            instance = new FirebaseAnalytics();
        }
        return instance;
    }

    public void logEvent(String name, Bundle params) {
        Log.d("FirebaseAnalytics", name + " " + params);
    }
}
