// Stand-in for com.google.firebase.messaging.RemoteMessage of Firebase Cloud Messaging (not served): a push message
// as the host hands it to the app, over the extras of its delivery intent ("gcm.notification.*" the notification part,
// "google.*" and "gcm.*" the message's own keys, every other key the data payload).
package com.google.firebase.messaging;

import android.content.Intent;
import android.os.Bundle;

import java.util.HashMap;
import java.util.Map;

public class RemoteMessage {

    private final Bundle bundle;

    public RemoteMessage(Bundle bundle) {
        this.bundle = bundle;
    }

    public Map<String, String> getData() {
        Map<String, String> data = new HashMap<>();
        for (String key : bundle.keySet()) {
            Object value = bundle.get(key);
            if (value instanceof String && !key.startsWith("google.") && !key.startsWith("gcm.") && !key.equals("from")) {
                data.put(key, (String) value);
            }
        }
        return data;
    }

    /** The notification part, or null for a data-only message. */
    public Notification getNotification() {
        return bundle.containsKey("gcm.notification.body") ? new Notification(bundle.getString("gcm.notification.body")) : null;
    }

    public long getSentTime() {
        return bundle.getLong("google.sent_time");
    }

    /** The message as the intent that delivered it. */
    public Intent toIntent() {
        return new Intent().putExtras(bundle);
    }

    public static class Notification {

        private final String body;

        Notification(String body) {
            this.body = body;
        }

        public String getBody() {
            return body;
        }
    }
}
