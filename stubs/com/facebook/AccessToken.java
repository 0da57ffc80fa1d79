// Stand-in for com.facebook.AccessToken of the Facebook Login SDK: see login.LoginManager.
package com.facebook;

public class AccessToken {

    private final String token;

    public AccessToken(String token) {
        this.token = token;
    }

    public String getToken() {
        return token;
    }
}
