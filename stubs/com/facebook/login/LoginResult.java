// Stand-in for com.facebook.login.LoginResult of the Facebook Login SDK: see LoginManager.
package com.facebook.login;

import com.facebook.AccessToken;

public class LoginResult {

    private final AccessToken accessToken;

    LoginResult(AccessToken accessToken) {
        this.accessToken = accessToken;
    }

    public AccessToken getAccessToken() {
        return accessToken;
    }
}
