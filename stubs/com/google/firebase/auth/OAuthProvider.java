// Stand-in for com.google.firebase.auth.OAuthProvider (Firebase Authentication, not served): see FirebaseAuth.
package com.google.firebase.auth;

public class OAuthProvider {

    private final String providerId;

    private OAuthProvider(String providerId) {
        this.providerId = providerId;
    }

    /**
     * No check is made on the provider id here, unlike the library's builder, which rejects an
     * empty one.
     */
    public static Builder newBuilder(String providerId) {
        return new Builder(providerId);
    }

    public static class Builder {
        private final String providerId;

        Builder(String providerId) {
            this.providerId = providerId;
        }

        public OAuthProvider build() {
            return new OAuthProvider(providerId);
        }
    }
}
