package auth.internal;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.android.gms.common.internal.safeparcel.SafeParcelReader;

public final class UserMetadataCreator implements Parcelable.Creator {
    @Override
    public final Object createFromParcel(Parcel parcel) {
        int end = SafeParcelReader.B(parcel);
        long creationTimestamp = 0L;
        long lastSignInTimestamp = 0L;
        while(parcel.dataPosition() < end) {
            int header = SafeParcelReader.t(parcel);
            switch (SafeParcelReader.m(header)) {
                case 1: {
                    lastSignInTimestamp = SafeParcelReader.x(parcel,header);
                    continue;
                }
                case 2: {
                    creationTimestamp = SafeParcelReader.x(parcel,header);
                    continue;
                }
                default: {
                    SafeParcelReader.A(parcel,header);
                    continue;
                }
            }
        }

        SafeParcelReader.l(parcel,end);

        return new UserMetadata(lastSignInTimestamp,creationTimestamp);
    }

    @Override
    public final Object[] newArray(int size){
        return new UserMetadata[size];
    }
}
