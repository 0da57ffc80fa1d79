// Stand-in for com.google.firebase.auth.PhoneMultiFactorInfo (Firebase Authentication, not served): a phone second
// factor (see MultiFactorInfo).
package com.google.firebase.auth;

import android.os.Parcel;
import android.os.Parcelable;

public class PhoneMultiFactorInfo extends MultiFactorInfo {

    public static final Parcelable.Creator<PhoneMultiFactorInfo> CREATOR = new Parcelable.Creator<PhoneMultiFactorInfo>() {
        @Override
        public PhoneMultiFactorInfo createFromParcel(Parcel parcel) {
            // The parcel is read as empty, unlike the library's factor info, which parcels its
            // uid, display name, enrollment time and phone number.
            return readEmpty(parcel, new PhoneMultiFactorInfo());
        }

        @Override
        public PhoneMultiFactorInfo[] newArray(int size) {
            return new PhoneMultiFactorInfo[size];
        }
    };
}
