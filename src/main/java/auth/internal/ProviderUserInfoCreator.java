/*
 * Rebuilds ProviderUserInfo objects from a safe-parcel stream. It reads fields 1 to 8 by id, in
 * whatever order they appear, into locals and passes them to the constructor once the object ends.
 * Unknown ids are skipped, and fields absent from the parcel keep null or false.
 */
package auth.internal;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.android.gms.common.internal.safeparcel.SafeParcelReader;

public final class ProviderUserInfoCreator implements Parcelable.Creator {
    @Override
    public final Object createFromParcel(Parcel parcel) {
        // validateObjectHeader returns the end offset of this object. The loop stops there, and
        // ensureAtEnd then checks that the position matches it.
        int end = SafeParcelReader.validateObjectHeader(parcel);
        String field1 = null;
        String field2 = null;
        String field5 = null;
        String field4 = null;
        String field3 = null;
        String field6 = null;
        boolean field7 = false;
        String field8 =  null;
        while (parcel.dataPosition() < end) {
            int header = SafeParcelReader.readHeader(parcel);
            switch(SafeParcelReader.getFieldId(header)){
                case 1:
                    field1 = SafeParcelReader.createString(parcel,header);
                    continue;
                case 2:
                    field2 = SafeParcelReader.createString(parcel,header);
                    continue;
                case 3:
                    field3 = SafeParcelReader.createString(parcel,header);
                    continue;
                case 4:
                    field4 = SafeParcelReader.createString(parcel,header);
                    continue;
                case 5:
                    field5 = SafeParcelReader.createString(parcel,header);
                    continue;
                case 6:
                    field6 = SafeParcelReader.createString(parcel,header);
                    continue;
                case 7:
                    field7 = SafeParcelReader.readBoolean(parcel,header);
                    continue;
                case 8:
                    field8 = SafeParcelReader.createString(parcel,header);
                    continue;
                default:
                    SafeParcelReader.skipUnknownField(parcel,header);
                    continue;
            }
        }
        SafeParcelReader.ensureAtEnd(parcel,end);
        // Arguments are not in field id order: ids 5, 4 and 3 go in third, fourth and fifth place.
        // For example, a string written under id 5 becomes the constructor's third argument, so
        // any change to the id mapping needs this call changed too.
        ProviderUserInfo info = new ProviderUserInfo(field1,field2,field5,field4,field3,field6,field7,field8);
        return info;
    }

    @Override
    public final Object[] newArray(int size) {
        // Returns a ProviderUserInfo[] sized as requested, with all slots null.
        Object[] array = new ProviderUserInfo[size];
        return array;
    }
}
