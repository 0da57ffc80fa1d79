// Stand-in for the OAuth credential a Firebase Authentication user keeps (not served). Its real name is the SDK's own
// obfuscated one (com.google.firebase.auth.zze), so it keeps the name auth/internal gives it; like the stand-in's
// second factors (MultiFactorInfo) it carries no fields.
package com.google.firebase.auth;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.android.gms.common.internal.safeparcel.AbstractSafeParcelable;
import com.google.android.gms.common.internal.safeparcel.SafeParcelWriter;

public class m0_2 extends AbstractSafeParcelable {

    public static final Parcelable.Creator<m0_2> CREATOR = new Parcelable.Creator<m0_2>() {
        @Override
        public m0_2 createFromParcel(Parcel parcel) {
            return MultiFactorInfo.readEmpty(parcel, new m0_2());
        }

        @Override
        public m0_2[] newArray(int size) {
            return new m0_2[size];
        }
    };

    @Override
    public void writeToParcel(Parcel parcel, int flags) {
        SafeParcelWriter.finishObjectHeader(parcel, SafeParcelWriter.beginObjectHeader(parcel));
    }
}
