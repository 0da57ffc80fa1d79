// Stand-in for the Cast SDK's Parcelable.Creator of the application status parcel (obfuscated in the served aar):
// reads the safe-parcel that ApplicationId.writeToParcel writes (field 2, the string).
package cast.internal;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.android.gms.common.internal.safeparcel.SafeParcelReader;

final class ApplicationIdCreator implements Parcelable.Creator<ApplicationId> {
    @Override
    public ApplicationId createFromParcel(Parcel parcel) {
        int end = SafeParcelReader.validateObjectHeader(parcel);
        String applicationId = null;
        while (parcel.dataPosition() < end) {
            int header = SafeParcelReader.readHeader(parcel);
            if (SafeParcelReader.getFieldId(header) == 2) {
                applicationId = SafeParcelReader.createString(parcel, header);
            } else {
                SafeParcelReader.skipUnknownField(parcel, header);
            }
        }
        SafeParcelReader.ensureAtEnd(parcel, end);
        return new ApplicationId(applicationId);
    }

    @Override
    public ApplicationId[] newArray(int size) {
        return new ApplicationId[size];
    }
}
