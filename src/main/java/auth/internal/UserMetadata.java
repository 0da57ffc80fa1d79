/*
 * Immutable pair of last sign-in and creation timestamps. It can be written as JSON with toJson,
 * or as a safe-parcel object with field 1 for last sign-in and field 2 for creation, the mapping
 * UserMetadataCreator reads.
 */
package auth.internal;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.android.gms.common.internal.safeparcel.SafeParcelWriter;

import org.json.JSONException;
import org.json.JSONObject;

public final class UserMetadata implements com.google.firebase.auth.FirebaseUserMetadata {
    public static final Parcelable.Creator<UserMetadata> CREATOR;

    /**
     * Set once in the constructor and never converted, so units are whatever the caller passes.
     */
    private final long lastSignInTimestamp;

    private final long creationTimestamp;

    static {
        CREATOR = new UserMetadataCreator();
    }

    public UserMetadata(long lastSignInTimestamp,
                        long creationTimestamp) {
        this.lastSignInTimestamp = lastSignInTimestamp;
        this.creationTimestamp = creationTimestamp;
    }

    public final JSONObject toJson() {
        JSONObject json = new JSONObject();

        try {
            // The keys are non-null literals and the values are longs, so the catch is not
            // expected to run; if it did, a partly filled object would be returned.
            json.put("lastSignInTimestamp", this.lastSignInTimestamp);
            json.put("creationTimestamp", this.creationTimestamp);
        } catch (JSONException e) {
        }

        return json;
    }

    @Override
    public final int describeContents() {
        // Returns 0 because the parcel carries only two longs and no file descriptors.
        return 0;
    }

    @Override
    public final void writeToParcel(Parcel parcel, int flags) {
        int header = SafeParcelWriter.beginObjectHeader(parcel);
        SafeParcelWriter.writeLong(parcel, 1, this.lastSignInTimestamp);
        SafeParcelWriter.writeLong(parcel, 2, this.creationTimestamp);
        SafeParcelWriter.finishObjectHeader(parcel, header);
    }
}
