package auth.internal;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;
import java.util.List;

public final class AccountInfoGroup extends com.google.firebase.auth.q_2 {

    public static final Parcelable.Creator<AccountInfoGroup> CREATOR = new AccountInfoGroupCreator();

    private String name;

    private String providerId;

    private List providerUserInfos;

    public static AccountInfoGroup fromProviderDataAndId(List providerData, String providerId) {
        com.google.android.gms.common.internal.q_2.j(providerData);
        com.google.android.gms.common.internal.q_2.f(providerId);
        AccountInfoGroup group = new AccountInfoGroup();
        group.providerUserInfos = new ArrayList();

        // Only phone factors are kept
        for (com.google.firebase.auth.o_2 factor : (List<com.google.firebase.auth.o_2>) providerData) {
            if (factor instanceof com.google.firebase.auth.v_2) {
                group.providerUserInfos.add((com.google.firebase.auth.v_2) factor);
            }
        }

        group.providerId = providerId;
        return group;
    }

    @Override
    public final void writeToParcel(Parcel parcel, int flags) {
        int header = v8.b_2.a(parcel);
        v8.b_2.t(parcel, 1, this.name, false);
        v8.b_2.t(parcel, 2, this.providerId, false);
        v8.b_2.x(parcel, 3, this.providerUserInfos, false);
        v8.b_2.b(parcel, header);
    }

    AccountInfoGroup(String name, String providerId, List providerUserInfos) {
        this.name = name;
        this.providerId = providerId;
        this.providerUserInfos = providerUserInfos;
    }

    private AccountInfoGroup() {
    }
}
