/*
 * Builds and serializes a group of phone multi-factor entries tagged with a provider id.
 * fromProviderDataAndId filters the given list down to PhoneMultiFactorInfo entries and leaves
 * name null. writeToParcel then writes name, providerId and that list as safe-parcel fields 1, 2
 * and 3.
 */
package auth.internal;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.android.gms.common.internal.Preconditions;
import com.google.android.gms.common.internal.safeparcel.SafeParcelWriter;

import java.util.ArrayList;
import java.util.List;

public final class AccountInfoGroup extends com.google.firebase.auth.MultiFactorSession {

    /**
     * Parcel factory used when this object is read back, for example as field 2 of
     * UserSessionData.
     */
    public static final Parcelable.Creator<AccountInfoGroup> CREATOR = new AccountInfoGroupCreator();

    private String name;

    private String providerId;

    private List providerUserInfos;

    /**
     * Preconditions rejects a null list and a null or empty providerId before anything is built.
     * Every element must be a MultiFactorInfo, or the loop's cast throws ClassCastException. An
     * input with no phone entries yields an empty list, not null: for example, [phone, totp]
     * becomes [phone].
     */
    public static AccountInfoGroup fromProviderDataAndId(List providerData, String providerId) {
        Preconditions.checkNotNull(providerData);
        Preconditions.checkNotEmpty(providerId);
        AccountInfoGroup group = new AccountInfoGroup();
        group.providerUserInfos = new ArrayList();

        // Only phone factors are kept
        for (com.google.firebase.auth.MultiFactorInfo factor : (List<com.google.firebase.auth.MultiFactorInfo>) providerData) {
            if (factor instanceof com.google.firebase.auth.PhoneMultiFactorInfo) {
                group.providerUserInfos.add((com.google.firebase.auth.PhoneMultiFactorInfo) factor);
            }
        }

        group.providerId = providerId;
        return group;
    }

    @Override
    public final void writeToParcel(Parcel parcel, int flags) {
        // beginObjectHeader reserves a size slot that finishObjectHeader fills in, so every field
        // write must sit between these two calls.
        int header = SafeParcelWriter.beginObjectHeader(parcel);
        SafeParcelWriter.writeString(parcel, 1, this.name, false);
        SafeParcelWriter.writeString(parcel, 2, this.providerId, false);
        SafeParcelWriter.writeTypedList(parcel, 3, this.providerUserInfos, false);
        SafeParcelWriter.finishObjectHeader(parcel, header);
    }

    /**
     * Package-private constructor that stores all three values exactly as given, with no checks.
     */
    AccountInfoGroup(String name, String providerId, List providerUserInfos) {
        this.name = name;
        this.providerId = providerId;
        this.providerUserInfos = providerUserInfos;
    }

    private AccountInfoGroup() {
    }
}
