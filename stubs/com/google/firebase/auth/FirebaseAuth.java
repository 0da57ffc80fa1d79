// Stand-in for com.google.firebase.auth.FirebaseAuth of Firebase Authentication (not served; a sign-in service).
// It signs in nobody by default: only a test's own call (signInAsForTest) hands it the account to return. The
// account's ID token is what the app sends to the EiTV server, which checks it.
package com.google.firebase.auth;

import android.app.Activity;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

public class FirebaseAuth {

    private static final FirebaseAuth INSTANCE = new FirebaseAuth();
    private static volatile String testIdToken;
    private FirebaseUser currentUser;

    public static FirebaseAuth getInstance() {
        return INSTANCE;
    }

    /** A test's own call: the ID token of the account the next sign-in returns (null: nobody signs in). */
    public static void signInAsForTest(String idToken) {
        testIdToken = idToken;
    }

    public FirebaseUser getCurrentUser() {
        return currentUser;
    }

    public void signOut() {
        currentUser = null;
    }

    /** No sign-in flow is ever left pending here. */
    public Task<AuthResult> getPendingAuthResult() {
        return null;
    }

    public Task<AuthResult> signInWithCredential(AuthCredential credential) {
        return signIn();
    }

    public Task<AuthResult> startActivityForSignInWithProvider(Activity activity, OAuthProvider provider) {
        return signIn();
    }

    private Task<AuthResult> signIn() {
        String token = testIdToken;
        if (token == null) {
            return Tasks.forException(new FirebaseAuthWebException("ERROR_WEB_CONTEXT_CANCELED", "The sign-in was cancelled."));
        }
        currentUser = new FirebaseUser(token);
        return Tasks.forResult(new AuthResult(currentUser));
    }
}
