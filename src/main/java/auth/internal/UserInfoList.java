package auth.internal;

import java.util.List;

public final class UserInfoList extends com.google.firebase.auth.n_2 {
    private final FirebaseUserImpl user;

    public UserInfoList(FirebaseUserImpl user) {
        com.google.android.gms.common.internal.q_2.j(user);
        this.user = user;
    }

    @Override
    public final List<com.google.firebase.auth.o_2> a() {
        return this.user.getEnrolledFactors();
    }
}
