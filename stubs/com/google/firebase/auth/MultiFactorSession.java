// Stand-in for com.google.firebase.auth.MultiFactorSession (Firebase Authentication, not served): a second-factor
// session (auth/internal's AccountInfoGroup).
package com.google.firebase.auth;

import com.google.android.gms.common.internal.safeparcel.AbstractSafeParcelable;

public abstract class MultiFactorSession extends AbstractSafeParcelable {
}
