/*
 * MultiFactor view over one FirebaseUserImpl that forwards getEnrolledFactors to the user, so it
 * reads the user's phone factors at call time.
 */
package auth.internal;

import com.google.android.gms.common.internal.Preconditions;

import java.util.List;

public final class UserInfoList extends com.google.firebase.auth.MultiFactor {
    private final FirebaseUserImpl user;

    public UserInfoList(FirebaseUserImpl user) {
        Preconditions.checkNotNull(user);
        this.user = user;
    }

    @Override
    public final List<com.google.firebase.auth.MultiFactorInfo> getEnrolledFactors() {
        return this.user.getEnrolledFactors();
    }
}
