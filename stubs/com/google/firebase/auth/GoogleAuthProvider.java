// Stand-in for com.google.firebase.auth.GoogleAuthProvider (Firebase Authentication, not served): see FirebaseAuth.
package com.google.firebase.auth;

public class GoogleAuthProvider {

    public static AuthCredential getCredential(String idToken, String accessToken) {
        return new AuthCredential("google.com", idToken);
    }
}
