/*
 * Concrete FirebaseAuth that only forwards the app and its two providers to the superclass
 * constructor and adds no behavior of its own.
 */
package auth.internal;

import com.google.firebase.auth.FirebaseAuth;

public final class FirebaseAuthImpl extends FirebaseAuth {
    public FirebaseAuthImpl(com.google.firebase.FirebaseApp firebaseApp,
                            com.google.firebase.inject.Provider internalAuthProvider,
                            com.google.firebase.inject.Provider appCheckProviderDeferred) {
        super(firebaseApp, internalAuthProvider, appCheckProviderDeferred);
    }
}
