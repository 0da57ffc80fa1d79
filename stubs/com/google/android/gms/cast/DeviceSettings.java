// Stand-in for the Cast SDK's device settings parcelable of a DeviceStatus (an obfuscated class in the served aar):
// the receiver's equalizer settings, parcelled as its two gain values.
package com.google.android.gms.cast;

import android.os.Parcel;
import android.os.Parcelable;

public class DeviceSettings implements Parcelable {
    private final double lowShelfGain;
    private final double highShelfGain;

    public DeviceSettings(double lowShelfGain, double highShelfGain) {
        this.lowShelfGain = lowShelfGain;
        this.highShelfGain = highShelfGain;
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof DeviceSettings && ((DeviceSettings) o).lowShelfGain == lowShelfGain
                && ((DeviceSettings) o).highShelfGain == highShelfGain;
    }

    @Override
    public int hashCode() {
        return Double.hashCode(lowShelfGain) * 31 + Double.hashCode(highShelfGain);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel parcel, int flags) {
        parcel.writeDouble(lowShelfGain);
        parcel.writeDouble(highShelfGain);
    }

    public static final Creator<DeviceSettings> CREATOR = new Creator<DeviceSettings>() {
        @Override
        public DeviceSettings createFromParcel(Parcel parcel) {
            return new DeviceSettings(parcel.readDouble(), parcel.readDouble());
        }

        @Override
        public DeviceSettings[] newArray(int size) {
            return new DeviceSettings[size];
        }
    };
}
