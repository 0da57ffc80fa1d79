// Stand-in for com.google.firebase.auth.FirebaseAuthWebException (Firebase Authentication, not served): see FirebaseAuth.
package com.google.firebase.auth;

public class FirebaseAuthWebException extends Exception {

    private final String errorCode;

    public FirebaseAuthWebException(String errorCode, String message) {
        super(message);
        this.errorCode = errorCode;
    }

    public String getErrorCode() {
        return errorCode;
    }
}
