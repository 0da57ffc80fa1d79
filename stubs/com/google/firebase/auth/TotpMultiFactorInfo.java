// Stand-in for com.google.firebase.auth.TotpMultiFactorInfo (Firebase Authentication, not served): a TOTP second
// factor (see MultiFactorInfo).
package com.google.firebase.auth;

import android.os.Parcel;
import android.os.Parcelable;

public class TotpMultiFactorInfo extends MultiFactorInfo {

    public static final Parcelable.Creator<TotpMultiFactorInfo> CREATOR = new Parcelable.Creator<TotpMultiFactorInfo>() {
        @Override
        public TotpMultiFactorInfo createFromParcel(Parcel parcel) {
            // The parcel is read as empty, unlike the library's factor info, which parcels its
            // uid, display name and enrollment time.
            return readEmpty(parcel, new TotpMultiFactorInfo());
        }

        @Override
        public TotpMultiFactorInfo[] newArray(int size) {
            return new TotpMultiFactorInfo[size];
        }
    };
}
