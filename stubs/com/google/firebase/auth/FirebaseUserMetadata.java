// Stand-in for com.google.firebase.auth.FirebaseUserMetadata (Firebase Authentication, not served): a user's sign-in
// times (auth/internal's UserMetadata).
package com.google.firebase.auth;

import android.os.Parcelable;

/**
 * Lacks the real interface's creation and last-sign-in timestamp getters.
 */
public interface FirebaseUserMetadata extends Parcelable {
}
