/*
 * Decodes a three-field safe-parcel payload into StatusData: an int at field id 2 and booleans at
 * ids 3 and 4, each defaulting to 0 or false when absent.
 */
package cast.internal;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.android.gms.common.internal.safeparcel.SafeParcelReader;

public final class StatusCreator implements Parcelable.Creator {
    @Override // android.os.Parcelable.Creator
    public final Object createFromParcel(Parcel parcel) {
        int end = SafeParcelReader.validateObjectHeader(parcel);
        int intField = 0;
        boolean firstFlag = false;
        boolean secondFlag = false;
        while (parcel.dataPosition() < end) {
            int header = SafeParcelReader.readHeader(parcel);
            int fieldId = SafeParcelReader.getFieldId(header);
            if (fieldId == 2) {
                intField = SafeParcelReader.readInt(parcel, header);
            } else if (fieldId == 3) {
                firstFlag = SafeParcelReader.readBoolean(parcel, header);
            } else if (fieldId != 4) {
                SafeParcelReader.skipUnknownField(parcel, header);
            } else {
                secondFlag = SafeParcelReader.readBoolean(parcel, header);
            }
        }
        // Checks that the read position landed exactly on the object's end.
        SafeParcelReader.ensureAtEnd(parcel, end);
        return new StatusData(intField, firstFlag, secondFlag);
    }

    @Override // android.os.Parcelable.Creator
    public final Object[] newArray(int i) {
        // The array is typed as StatusData, matching what createFromParcel returns.
        return new StatusData[i];
    }
}
