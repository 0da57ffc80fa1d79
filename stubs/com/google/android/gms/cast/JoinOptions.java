// Stand-in for the Cast SDK's JoinOptions (not in the served play-services-cast 21.2.0): the options of joining a
// running receiver application; parcelled as its connection type.
package com.google.android.gms.cast;

import android.os.Parcel;
import android.os.Parcelable;

public class JoinOptions implements Parcelable {
    private final int connectionType;

    public JoinOptions() {
        this(0);
    }

    JoinOptions(int connectionType) {
        this.connectionType = connectionType;
    }

    public int getConnectionType() {
        return connectionType;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel parcel, int flags) {
        parcel.writeInt(connectionType);
    }

    public static final Creator<JoinOptions> CREATOR = new Creator<JoinOptions>() {
        @Override
        public JoinOptions createFromParcel(Parcel parcel) {
            return new JoinOptions(parcel.readInt());
        }

        @Override
        public JoinOptions[] newArray(int size) {
            return new JoinOptions[size];
        }
    };
}
