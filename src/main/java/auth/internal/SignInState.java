/*
 * Settings subclass holding two private flags, both false after construction, with no methods that
 * read or change them.
 */
package auth.internal;

public final class SignInState extends com.google.firebase.auth.FirebaseAuthSettings {
    private boolean enabled;
    private boolean verified;

    public SignInState() {
        this.enabled = false;
        this.verified = false;
    }
}
