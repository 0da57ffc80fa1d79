// Stand-in for com.google.firebase.auth.FirebaseAuthSettings (Firebase Authentication, not served): an app's sign-in
// settings (auth/internal's SignInState).
package com.google.firebase.auth;

public abstract class FirebaseAuthSettings {
}
