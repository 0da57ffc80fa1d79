/*
 * Reads a UserMetadata back from a safe-parcel object, taking field 1 as last sign-in and field 2
 * as creation timestamp. It skips unknown ids and defaults either value to 0 when its field is
 * absent.
 */
package auth.internal;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.android.gms.common.internal.safeparcel.SafeParcelReader;

public final class UserMetadataCreator implements Parcelable.Creator {
    @Override
    public final Object createFromParcel(Parcel parcel) {
        int end = SafeParcelReader.validateObjectHeader(parcel);
        long creationTimestamp = 0L;
        long lastSignInTimestamp = 0L;
        while(parcel.dataPosition() < end) {
            int header = SafeParcelReader.readHeader(parcel);
            switch (SafeParcelReader.getFieldId(header)) {
                case 1: {
                    lastSignInTimestamp = SafeParcelReader.readLong(parcel,header);
                    continue;
                }
                case 2: {
                    creationTimestamp = SafeParcelReader.readLong(parcel,header);
                    continue;
                }
                default: {
                    SafeParcelReader.skipUnknownField(parcel,header);
                    continue;
                }
            }
        }

        SafeParcelReader.ensureAtEnd(parcel,end);

        // The constructor takes last sign-in first, so the locals go in this order even though
        // creationTimestamp is declared first. Example: a parcel with only field 2 = 500 gives
        // UserMetadata(0, 500).
        return new UserMetadata(lastSignInTimestamp,creationTimestamp);
    }

    @Override
    public final Object[] newArray(int size){
        return new UserMetadata[size];
    }
}
