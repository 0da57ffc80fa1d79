package auth.internal;

public final class SignInState extends com.google.firebase.auth.g_2 {
    private boolean enabled;
    private boolean verified;

    public SignInState() {
        this.enabled = false;
        this.verified = false;
    }
}
