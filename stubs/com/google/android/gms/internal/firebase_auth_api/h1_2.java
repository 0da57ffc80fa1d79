// Stand-in for the token state of firebase-auth-api (Firebase Authentication, not served). Its real package,
// com.google.android.gms.internal.firebase-auth-api, can't be spelt in Java and its class name is the SDK's own
// obfuscated one, so it keeps the name auth/internal gives it. It holds the ID token the FirebaseAuth stand-in's user
// hands out: f1() is that token, i1() the state as JSON.
package com.google.android.gms.internal.firebase_auth_api;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.android.gms.common.internal.safeparcel.AbstractSafeParcelable;
import com.google.android.gms.common.internal.safeparcel.SafeParcelReader;
import com.google.android.gms.common.internal.safeparcel.SafeParcelWriter;

import org.json.JSONException;
import org.json.JSONObject;

public class h1_2 extends AbstractSafeParcelable {

    public static final Parcelable.Creator<h1_2> CREATOR = new Parcelable.Creator<h1_2>() {
        @Override
        public h1_2 createFromParcel(Parcel parcel) {
            int end = SafeParcelReader.validateObjectHeader(parcel);
            String accessToken = null;
            while (parcel.dataPosition() < end) {
                int header = SafeParcelReader.readHeader(parcel);
                if (SafeParcelReader.getFieldId(header) == 1) {
                    accessToken = SafeParcelReader.createString(parcel, header);
                } else {
                    SafeParcelReader.skipUnknownField(parcel, header);
                }
            }
            SafeParcelReader.ensureAtEnd(parcel, end);
            return new h1_2(accessToken);
        }

        @Override
        public h1_2[] newArray(int size) {
            return new h1_2[size];
        }
    };

    private final String accessToken;

    public h1_2(String accessToken) {
        this.accessToken = accessToken;
    }

    public String f1() {
        return accessToken;
    }

    public String i1() {
        try {
            return new JSONObject().put("access_token", accessToken).toString();
        } catch (JSONException e) {
            return null;
        }
    }

    @Override
    public void writeToParcel(Parcel parcel, int flags) {
        int header = SafeParcelWriter.beginObjectHeader(parcel);
        SafeParcelWriter.writeString(parcel, 1, accessToken, false);
        SafeParcelWriter.finishObjectHeader(parcel, header);
    }
}
