/*
 * Bundles a multi-factor sign-in state and writes it as safe-parcel fields 1 to 6: a list of
 * factor entries, an AccountInfoGroup, a provider id, an m0_2 value, a user and a second list. The
 * constructor rejects null lists, a null AccountInfoGroup and a null or empty providerId, while
 * the m0_2 value and the user may be null. UserSessionDataCreator passes parcel values through
 * this same constructor, so these checks also apply when reading.
 */
package auth.internal;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.android.gms.common.internal.Preconditions;
import com.google.android.gms.common.internal.safeparcel.SafeParcelWriter;

import java.util.List;

public final class UserSessionData extends com.google.firebase.auth.MultiFactorResolver {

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
        Preconditions.checkNotNull(providerUserInfos);
        this.providerUserInfos = providerUserInfos;
        Preconditions.checkNotNull(accountInfo);
        this.accountInfo = accountInfo;
        // checkNotEmpty returns its argument, so the check and the assignment happen in one step.
        this.providerId = Preconditions.checkNotEmpty(providerId);
        this.multiFactor = multiFactor;
        this.firebaseUser = firebaseUser;
        Preconditions.checkNotNull(providerIds);
        this.providerIds = providerIds;
    }

    @Override
    public final void writeToParcel(Parcel dest, int flags) {
        // Field ids must match the case labels in UserSessionDataCreator: 1 and 6 are the lists, 2
        // the AccountInfoGroup, 3 the provider id, 4 the m0_2 value and 5 the user.
        int header = SafeParcelWriter.beginObjectHeader(dest);
        SafeParcelWriter.writeTypedList(dest, 1, this.providerUserInfos, false);
        SafeParcelWriter.writeParcelable(dest, 2, this.accountInfo, flags, false);
        SafeParcelWriter.writeString(dest, 3, this.providerId, false);
        SafeParcelWriter.writeParcelable(dest, 4, this.multiFactor, flags, false);
        SafeParcelWriter.writeParcelable(dest, 5, this.firebaseUser, flags, false);
        SafeParcelWriter.writeTypedList(dest, 6, this.providerIds, false);
        SafeParcelWriter.finishObjectHeader(dest, header);
    }
}
