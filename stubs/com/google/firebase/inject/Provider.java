// Stand-in for com.google.firebase.inject.Provider (Firebase components, not served): the type of the providers that
// the FirebaseAuth stand-in's constructor takes (auth/internal's FirebaseAuthImpl hands them on).
package com.google.firebase.inject;

public interface Provider<T> {
}
