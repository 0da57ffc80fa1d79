/*
 * Rebuilds a FirebaseUserImpl from a safe-parcel payload. Each header's field id, 1 to 12, picks
 * which local receives the value. Once the object's end is reached, the constructor gets all
 * twelve values in that id order. Ids outside that range are skipped, and ensureAtEnd checks that
 * reading stopped exactly at the end.
 */
package auth.internal;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.android.gms.common.internal.safeparcel.SafeParcelReader;
import com.google.android.gms.internal.firebase_auth_api.h1_2;
import com.google.firebase.auth.m0_2;

import java.util.ArrayList;

public final class FirebaseUserImplCreator implements Parcelable.Creator {
    @Override
    public final Object createFromParcel(Parcel parcel) {
        // validateObjectHeader returns the payload's end offset, which bounds the field loop
        // below.
        int end = SafeParcelReader.validateObjectHeader(parcel);
        h1_2 apiUser = null;
        ProviderUserInfo firebaseProvider = null;
        String appName = null;
        String className = null;
        ArrayList providerData = null;
        ArrayList providerIds = null;
        String version = null;
        // Kept as a Boolean so an absent field 8 stays null, unlike field 10, which falls back to
        // false.
        Boolean anonymousCache = null;
        UserMetadata metadata = null;
        boolean anonymous = false;
        m0_2 multiFactor = null;
        PhoneMultiFactorInfoList enrolledFactors = null;
        while (parcel.dataPosition() < end) {
            int header = SafeParcelReader.readHeader(parcel);
            switch (SafeParcelReader.getFieldId(header)) {
                case 1:
                    // Nested values are built by the CREATOR passed in, which reads the nested
                    // object's own payload.
                    apiUser = SafeParcelReader.createParcelable(parcel, header, h1_2.CREATOR);
                    continue;
                case 2:
                    firebaseProvider = SafeParcelReader.createParcelable(parcel, header, ProviderUserInfo.CREATOR);
                    continue;
                case 3:
                    appName = SafeParcelReader.createString(parcel, header);
                    continue;
                case 4:
                    className = SafeParcelReader.createString(parcel, header);
                    continue;
                case 5:
                    providerData = SafeParcelReader.createTypedList(parcel, header, ProviderUserInfo.CREATOR);
                    continue;
                case 6:
                    providerIds = SafeParcelReader.createStringList(parcel, header);
                    continue;
                case 7:
                    version = SafeParcelReader.createString(parcel, header);
                    continue;
                case 8:
                    anonymousCache = SafeParcelReader.readBooleanObject(parcel, header);
                    continue;
                case 9:
                    metadata = SafeParcelReader.createParcelable(parcel, header, UserMetadata.CREATOR);
                    continue;
                case 10:
                    anonymous = SafeParcelReader.readBoolean(parcel, header);
                    continue;
                case 11:
                    multiFactor = SafeParcelReader.createParcelable(parcel, header, m0_2.CREATOR);
                    continue;
                case 12:
                    enrolledFactors = SafeParcelReader.createParcelable(parcel, header,
                            PhoneMultiFactorInfoList.CREATOR);
                    continue;
                default:
                    // Unknown field ids are skipped by their recorded size, keeping the position
                    // in step for the next header.
                    SafeParcelReader.skipUnknownField(parcel, header);
                    continue;
            }
        }
        // Throws when the loop's reads did not finish exactly on the end offset.
        SafeParcelReader.ensureAtEnd(parcel, end);
        // A field missing from the parcel reaches the constructor as null, or as false for field
        // 10; if an id appears twice, the last value read wins.
        return new FirebaseUserImpl(apiUser, firebaseProvider, appName, className, providerData, providerIds, version,
                anonymousCache, metadata, anonymous, multiFactor, enrolledFactors);
    }

    @Override
    public final Object[] newArray(int size) {
        return new FirebaseUserImpl[size];
    }
}
