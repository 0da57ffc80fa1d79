/*
 * Rebuilds an AccountInfoGroup from a safe-parcel payload by reading tagged fields one at a time
 * until the object's end, then passing them to its constructor.
 */
package auth.internal;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.android.gms.common.internal.safeparcel.SafeParcelReader;
import com.google.firebase.auth.PhoneMultiFactorInfo;

import java.util.ArrayList;

public final class AccountInfoGroupCreator implements Parcelable.Creator {
    @Override
    public final Object createFromParcel(Parcel parcel) {
        // End offset of this object's payload; the loop reads headers until the parcel position
        // reaches it.
        int end = SafeParcelReader.validateObjectHeader(parcel);
        String name = null;
        String providerId = null;
        ArrayList providerUserInfos = null;
        while (parcel.dataPosition() < end) {
            int header = SafeParcelReader.readHeader(parcel);
            switch (SafeParcelReader.getFieldId(header)) {
                case 1:
                    name = SafeParcelReader.createString(parcel, header);
                    continue;
                case 2:
                    providerId = SafeParcelReader.createString(parcel, header);
                    continue;
                case 3:
                    providerUserInfos = SafeParcelReader.createTypedList(parcel, header, PhoneMultiFactorInfo.CREATOR);
                    continue;
                default:
                    // Skipping unknown ids lets payloads that carry extra fields still be read.
                    SafeParcelReader.skipUnknownField(parcel, header);
                    continue;
            }
        }
        SafeParcelReader.ensureAtEnd(parcel, end);
        // Any of the three fields absent from the parcel is passed as null; if an id appears
        // twice, the last value wins.
        return new AccountInfoGroup(name, providerId, providerUserInfos);
    }

    @Override
    public final Object[] newArray(int size) {
        return new AccountInfoGroup[size];
    }
}
