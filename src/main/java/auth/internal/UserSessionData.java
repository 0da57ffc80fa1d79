package auth.internal;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.List;

public final class UserSessionData extends com.google.firebase.auth.p_2 {

    private final List providerUserInfos;
    private final AccountInfoGroup accountInfo;
    private final String providerId;
    private final com.google.firebase.auth.m0_2 multiFactor;
    private final FirebaseUserImpl firebaseUser;
    private final List providerIds;

    public static final Parcelable.Creator<UserSessionData> CREATOR;

    static {
        CREATOR = new UserSessionDataCreator();
    }

    public UserSessionData(List providerUserInfos, AccountInfoGroup accountInfo, String providerId, com.google.firebase.auth.m0_2 multiFactor, FirebaseUserImpl firebaseUser, List providerIds) {
        super();
        com.google.android.gms.common.internal.q_2.j(providerUserInfos);
        this.providerUserInfos = providerUserInfos;
        com.google.android.gms.common.internal.q_2.j(accountInfo);
        this.accountInfo = accountInfo;
        this.providerId = com.google.android.gms.common.internal.q_2.f(providerId);
        this.multiFactor = multiFactor;
        this.firebaseUser = firebaseUser;
        com.google.android.gms.common.internal.q_2.j(providerIds);
        this.providerIds = providerIds;
    }

    @Override
    public final void writeToParcel(Parcel dest, int flags) {
        int header = v8.b_2.a(dest);
        v8.b_2.x(dest, 1, this.providerUserInfos, false);
        v8.b_2.s(dest, 2, this.accountInfo, flags, false);
        v8.b_2.t(dest, 3, this.providerId, false);
        v8.b_2.s(dest, 4, this.multiFactor, flags, false);
        v8.b_2.s(dest, 5, this.firebaseUser, flags, false);
        v8.b_2.x(dest, 6, this.providerIds, false);
        v8.b_2.b(dest, header);
    }
}
