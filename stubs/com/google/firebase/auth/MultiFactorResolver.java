// Stand-in for com.google.firebase.auth.MultiFactorResolver (Firebase Authentication, not served): what resolves a
// second-factor sign-in (auth/internal's UserSessionData).
package com.google.firebase.auth;

import com.google.android.gms.common.internal.safeparcel.AbstractSafeParcelable;

public abstract class MultiFactorResolver extends AbstractSafeParcelable {
}
