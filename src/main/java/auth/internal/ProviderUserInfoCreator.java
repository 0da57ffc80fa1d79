package auth.internal;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.android.gms.common.internal.safeparcel.SafeParcelReader;

public final class ProviderUserInfoCreator implements Parcelable.Creator {
    @Override
    public final Object createFromParcel(Parcel parcel) {
        int end = SafeParcelReader.B(parcel);
        String field1 = null;
        String field2 = null;
        String field5 = null;
        String field4 = null;
        String field3 = null;
        String field6 = null;
        boolean field7 = false;
        String field8 =  null;
        while (parcel.dataPosition() < end) {
            int header = SafeParcelReader.t(parcel);
            switch(SafeParcelReader.m(header)){
                case 1:
                    field1 = SafeParcelReader.g(parcel,header);
                    continue;
                case 2:
                    field2 = SafeParcelReader.g(parcel,header);
                    continue;
                case 3:
                    field3 = SafeParcelReader.g(parcel,header);
                    continue;
                case 4:
                    field4 = SafeParcelReader.g(parcel,header);
                    continue;
                case 5:
                    field5 = SafeParcelReader.g(parcel,header);
                    continue;
                case 6:
                    field6 = SafeParcelReader.g(parcel,header);
                    continue;
                case 7:
                    field7 = SafeParcelReader.n(parcel,header);
                    continue;
                case 8:
                    field8 = SafeParcelReader.g(parcel,header);
                    continue;
                default:
                    SafeParcelReader.A(parcel,header);
                    continue;
            }
        }
        SafeParcelReader.l(parcel,end);
        ProviderUserInfo info = new ProviderUserInfo(field1,field2,field5,field4,field3,field6,field7,field8);
        return info;
    }

    @Override
    public final Object[] newArray(int size) {
        Object[] array = new ProviderUserInfo[size];
        return array;
    }
}
