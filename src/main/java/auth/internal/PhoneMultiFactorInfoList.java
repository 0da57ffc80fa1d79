/*
 * Holds a list of PhoneMultiFactorInfo entries and moves it through a safe parcel as field 1.
 * writeToParcel writes the list inside an object header, and CREATOR reads it back, skipping any
 * other ids.
 */
package auth.internal;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.android.gms.common.internal.safeparcel.AbstractSafeParcelable;
import com.google.android.gms.common.internal.safeparcel.SafeParcelReader;
import com.google.android.gms.common.internal.safeparcel.SafeParcelWriter;
import com.google.firebase.auth.PhoneMultiFactorInfo;

import java.util.ArrayList;
import java.util.List;

/** A user's phone second factors, as FirebaseUserImpl keeps them (field 12). */
public final class PhoneMultiFactorInfoList extends AbstractSafeParcelable {

    public static final Parcelable.Creator<PhoneMultiFactorInfoList> CREATOR =
            new Parcelable.Creator<PhoneMultiFactorInfoList>() {
        @Override
        public PhoneMultiFactorInfoList createFromParcel(Parcel parcel) {
            int end = SafeParcelReader.validateObjectHeader(parcel);
            // Starts empty, not null, so a parcel without field 1 yields an empty list.
            List<PhoneMultiFactorInfo> phoneInfos = new ArrayList<>();
            while (parcel.dataPosition() < end) {
                int header = SafeParcelReader.readHeader(parcel);
                if (SafeParcelReader.getFieldId(header) == 1) {
                    // If field 1 appears twice, the later list replaces the earlier one.
                    phoneInfos = SafeParcelReader.createTypedList(parcel, header, PhoneMultiFactorInfo.CREATOR);
                } else {
                    SafeParcelReader.skipUnknownField(parcel, header);
                }
            }
            SafeParcelReader.ensureAtEnd(parcel, end);
            return new PhoneMultiFactorInfoList(phoneInfos);
        }

        @Override
        public PhoneMultiFactorInfoList[] newArray(int size) {
            return new PhoneMultiFactorInfoList[size];
        }
    };

    private final List<PhoneMultiFactorInfo> phoneInfos;

    public PhoneMultiFactorInfoList(List<PhoneMultiFactorInfo> phoneInfos) {
        // Stores the reference it is given, and getPhoneInfos returns that same list.
        this.phoneInfos = phoneInfos;
    }

    public final List<PhoneMultiFactorInfo> getPhoneInfos() {
        return this.phoneInfos;
    }

    @Override
    public final void writeToParcel(Parcel parcel, int flags) {
        // Returns the header position that finishObjectHeader uses to record the payload size, so
        // the two calls must be paired.
        int header = SafeParcelWriter.beginObjectHeader(parcel);
        // With the last argument false, a null list writes no field, and reading it back gives the
        // empty default list.
        SafeParcelWriter.writeTypedList(parcel, 1, this.phoneInfos, false);
        SafeParcelWriter.finishObjectHeader(parcel, header);
    }
}
