/*
 * Holds one sign-in provider's profile of a user and writes it to a Parcel so the CREATOR can
 * rebuild it on the other side. The constructor stores eight values, two getters expose the uid
 * and provider id, and writeToParcel lays them out under field ids 1 to 8.
 */
package auth.internal;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.android.gms.common.internal.safeparcel.AbstractSafeParcelable;
import com.google.android.gms.common.internal.safeparcel.SafeParcelWriter;
import com.google.firebase.auth.UserInfo;

/** What one provider knows of a Firebase user; fields in ProviderUserInfoCreator's order (1 ... 8). */
public final class ProviderUserInfo extends AbstractSafeParcelable implements UserInfo {

    /**
     * Rebuilds instances from a Parcel; it has to read each id with the same type writeToParcel
     * wrote under it.
     */
    public static final Parcelable.Creator<ProviderUserInfo> CREATOR = new ProviderUserInfoCreator();

    private final String uid;
    private final String providerId;
    private final String displayName;
    private final String photoUrl;
    private final String email;
    private final String phoneNumber;
    private final boolean emailVerified;
    private final String rawUserInfo;

    /**
     * Takes email, photoUrl, displayName in that order, while the parcel ids run displayName 3,
     * photoUrl 4, email 5, so whoever rebuilds an instance must map values by id, not by position.
     */
    public ProviderUserInfo(String uid, String providerId, String email, String photoUrl, String displayName,
                            String phoneNumber, boolean emailVerified, String rawUserInfo) {
        this.uid = uid;
        this.providerId = providerId;
        this.email = email;
        this.photoUrl = photoUrl;
        this.displayName = displayName;
        this.phoneNumber = phoneNumber;
        this.emailVerified = emailVerified;
        this.rawUserInfo = rawUserInfo;
    }

    @Override
    public final String getProviderId() {
        return this.providerId;
    }

    public final String getUid() {
        return this.uid;
    }

    @Override
    public final void writeToParcel(Parcel parcel, int flags) {
        // The header reserves the object's length, which finishObjectHeader fills in, so every
        // field write has to sit between the two calls; with false as the last argument a null
        // string is skipped rather than written.
        int header = SafeParcelWriter.beginObjectHeader(parcel);
        SafeParcelWriter.writeString(parcel, 1, this.uid, false);
        SafeParcelWriter.writeString(parcel, 2, this.providerId, false);
        SafeParcelWriter.writeString(parcel, 3, this.displayName, false);
        SafeParcelWriter.writeString(parcel, 4, this.photoUrl, false);
        SafeParcelWriter.writeString(parcel, 5, this.email, false);
        SafeParcelWriter.writeString(parcel, 6, this.phoneNumber, false);
        SafeParcelWriter.writeBoolean(parcel, 7, this.emailVerified);
        SafeParcelWriter.writeString(parcel, 8, this.rawUserInfo, false);
        SafeParcelWriter.finishObjectHeader(parcel, header);
    }
}
