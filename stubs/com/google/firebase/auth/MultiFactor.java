// Stand-in for com.google.firebase.auth.MultiFactor (Firebase Authentication, not served): a user's second factors
// (auth/internal's UserInfoList).
package com.google.firebase.auth;

import java.util.List;

public abstract class MultiFactor {

    public abstract List<MultiFactorInfo> getEnrolledFactors();
}
