// Stand-in for the Cast SDK's three-field status parcel that StatusCreator reads (obfuscated in the served aar):
// an int and two flags, in safe-parcel fields 2, 3 and 4.
package cast.internal;

import android.os.Parcel;

import com.google.android.gms.common.internal.safeparcel.AbstractSafeParcelable;
import com.google.android.gms.common.internal.safeparcel.SafeParcelWriter;

public final class StatusData extends AbstractSafeParcelable {
    public static final StatusCreator CREATOR = new StatusCreator();
    final int code;
    final boolean firstFlag;
    final boolean secondFlag;

    StatusData(int code, boolean firstFlag, boolean secondFlag) {
        this.code = code;
        this.firstFlag = firstFlag;
        this.secondFlag = secondFlag;
    }

    @Override
    public void writeToParcel(Parcel parcel, int flags) {
        int header = SafeParcelWriter.beginObjectHeader(parcel);
        SafeParcelWriter.writeInt(parcel, 2, code);
        SafeParcelWriter.writeBoolean(parcel, 3, firstFlag);
        SafeParcelWriter.writeBoolean(parcel, 4, secondFlag);
        SafeParcelWriter.finishObjectHeader(parcel, header);
    }
}
