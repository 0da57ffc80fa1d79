// Stand-in for com.google.firebase.installations.FirebaseInstallations of Firebase Installations (not served).
// The installation id is made here: a random id, the same for the whole process.
package com.google.firebase.installations;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

import java.util.UUID;

public class FirebaseInstallations {

    private static final FirebaseInstallations INSTANCE = new FirebaseInstallations();
    private static final String ID = UUID.randomUUID().toString().replace("-", "");

    private FirebaseInstallations() {
    }

    public static FirebaseInstallations getInstance() {
        return INSTANCE;
    }

    /** The installation id, as an already completed task. */
    public Task<String> getId() {
        return Tasks.forResult(ID);
    }
}
