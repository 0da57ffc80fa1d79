/*
 * Parcelable wrapper around one application identifier string, with value equality on that string,
 * so two instances holding the same id compare equal and hash alike. It is written as a
 * safe-parcel object with a single field, and CREATOR rebuilds it on the receiving side. Instances
 * with a real id come from the package-private constructor, while the public one yields a null id.
 */
package cast.internal;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.android.gms.common.internal.Objects;

import com.google.android.gms.common.internal.safeparcel.AbstractSafeParcelable;
import com.google.android.gms.common.internal.safeparcel.SafeParcelWriter;

public final class ApplicationId extends AbstractSafeParcelable {
    public static final Parcelable.Creator<ApplicationId> CREATOR = new ApplicationIdCreator();
    private final String applicationId;

    public ApplicationId() {
        this.applicationId = null;
    }

    @Override // v8.AbstractSafeParcelable
    public final boolean equals(Object obj) {
        if (obj == this) {
            return true;
        }
        if (!(obj instanceof ApplicationId)) {
            return false;
        }
        ApplicationId applicationId = (ApplicationId) obj;
        // Equality depends only on the wrapped string, compared through Checks.equal.
        return Checks.equal(this.applicationId, applicationId.applicationId);
    }

    public final String getApplicationId() {
        return this.applicationId;
    }

    @Override // v8.AbstractSafeParcelable
    public final int hashCode() {
        return Objects.hashCode(this.applicationId);
    }

    @Override // android.os.Parcelable
    public final void writeToParcel(Parcel parcel, int i) {
        String str = this.applicationId;
        int headerStart = SafeParcelWriter.beginObjectHeader(parcel);
        // With writeNull set to false, a null id writes no field at all, so the reader sees an
        // object with no field 2.
        SafeParcelWriter.writeString(parcel, 2, str, false);
        SafeParcelWriter.finishObjectHeader(parcel, headerStart);
    }

    ApplicationId(String str) {
        this.applicationId = str;
    }
}
