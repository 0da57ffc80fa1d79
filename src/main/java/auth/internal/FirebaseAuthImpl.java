package auth.internal;

import com.google.firebase.auth.FirebaseAuth;

public final class FirebaseAuthImpl extends FirebaseAuth {
    public FirebaseAuthImpl(com.google.firebase.e_2 firebaseApp, gc.b_2 internalAuthProvider,
                            gc.b_2 appCheckProviderDeferred) {
        super(firebaseApp, internalAuthProvider, appCheckProviderDeferred);
    }
}
