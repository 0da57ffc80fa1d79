// Stand-in for com.google.firebase.auth.MultiFactorInfo (Firebase Authentication, not served): a second factor. The
// stand-in's factors carry no fields: they are written and read as empty safe-parcels.
package com.google.firebase.auth;

import android.os.Parcel;

import com.google.android.gms.common.internal.safeparcel.AbstractSafeParcelable;
import com.google.android.gms.common.internal.safeparcel.SafeParcelReader;
import com.google.android.gms.common.internal.safeparcel.SafeParcelWriter;

public abstract class MultiFactorInfo extends AbstractSafeParcelable {

    @Override
    public void writeToParcel(Parcel parcel, int flags) {
        SafeParcelWriter.finishObjectHeader(parcel, SafeParcelWriter.beginObjectHeader(parcel));
    }

    /** Reads an empty safe-parcel and returns the object it stands for. */
    static <T> T readEmpty(Parcel parcel, T object) {
        SafeParcelReader.ensureAtEnd(parcel, SafeParcelReader.validateObjectHeader(parcel));
        return object;
    }
}
