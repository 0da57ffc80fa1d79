// Stand-in for com.google.firebase.auth.FirebaseAuth of Firebase Authentication (not served; a sign-in service).
// It signs in nobody by default: only a test's own call (signInAsForTest) hands it the account to return. The
// account's ID token is what the app sends to the EiTV server, which checks it.
package com.google.firebase.auth;

import android.app.Activity;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;
import com.google.android.gms.internal.firebase_auth_api.h1_2;
import com.google.firebase.FirebaseApp;
import com.google.firebase.inject.Provider;

import java.util.Collections;

import auth.internal.FirebaseUserImpl;
import auth.internal.ProviderUserInfo;

public class FirebaseAuth {

    private static final FirebaseAuth INSTANCE = new FirebaseAuth(
            FirebaseApp.getInstance(FirebaseApp.DEFAULT_APP_NAME), null, null);
    private static volatile String testIdToken;
    private final FirebaseApp app;
    private FirebaseUser currentUser;

    public FirebaseAuth(FirebaseApp app, Provider<?> appCheckProvider, Provider<?> heartBeatProvider) {
        this.app = app;
    }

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
        FirebaseUserImpl user = new FirebaseUserImpl(app, Collections.singletonList(
                new ProviderUserInfo(null, "firebase", null, null, null, null, false, null)));
        user.r1(new h1_2(token));
        currentUser = user;
        return Tasks.forResult(new AuthResult(currentUser));
    }
}
