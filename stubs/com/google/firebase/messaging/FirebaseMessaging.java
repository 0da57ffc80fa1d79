// Stand-in for com.google.firebase.messaging.FirebaseMessaging of Firebase Cloud Messaging (not served).
// The registration token is made here: a random id, the same for the whole process.
package com.google.firebase.messaging;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

import java.util.UUID;

public class FirebaseMessaging {

    private static final FirebaseMessaging INSTANCE = new FirebaseMessaging();
    private static final String TOKEN = "fcm-" + UUID.randomUUID();

    private FirebaseMessaging() {
    }

    public static FirebaseMessaging getInstance() {
        return INSTANCE;
    }

    /** The device's registration token, as an already completed task. */
    public Task<String> getToken() {
        return Tasks.forResult(TOKEN);
    }
}
