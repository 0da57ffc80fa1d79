// Stand-in for com.google.firebase.auth.FirebaseUser (Firebase Authentication, not served): see FirebaseAuth.
package com.google.firebase.auth;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

public class FirebaseUser {

    private final String idToken;

    FirebaseUser(String idToken) {
        this.idToken = idToken;
    }

    public Task<GetTokenResult> getIdToken(boolean forceRefresh) {
        return Tasks.forResult(new GetTokenResult(idToken));
    }
}
