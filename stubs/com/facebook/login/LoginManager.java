// Stand-in for com.facebook.login.LoginManager of the Facebook Login SDK (a sign-in service; the served SDK doesn't
// resolve here). It signs in nobody by default: only a test's own call (signInAsForTest) hands it the account's
// access token, which the app sends to the EiTV server, which checks it. Without one, a login is cancelled.
package com.facebook.login;

import com.facebook.AccessToken;
import com.facebook.FacebookCallback;

public class LoginManager {

    private static final LoginManager INSTANCE = new LoginManager();
    private static volatile String testAccessToken;

    public static LoginManager getInstance() {
        return INSTANCE;
    }

    /** A test's own call: the access token of the account the next login returns (null: nobody signs in). */
    public static void signInAsForTest(String accessToken) {
        testAccessToken = accessToken;
    }

    public void logOut() {
    }

    /** The login a LoginButton starts: its answer goes to the callback. */
    public void logIn(FacebookCallback<LoginResult> callback) {
        String token = testAccessToken;
        if (callback == null) {
            return;
        }
        if (token == null) {
            callback.onCancel();
        } else {
            callback.onSuccess(new LoginResult(new AccessToken(token)));
        }
    }
}
