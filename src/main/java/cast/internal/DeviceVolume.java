/*
 * Parcelable snapshot of device volume state: level, mute flag, control type, an index, a step
 * size, and optional application metadata and device settings. It crosses processes as a
 * safe-parcel object whose field ids 2 to 8 are read back by DeviceVolumeCreator. It offers value
 * equality over all seven fields.
 */
package cast.internal;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.android.gms.common.internal.Objects;

import com.google.android.gms.cast.ApplicationMetadata;
import com.google.android.gms.cast.DeviceSettings;

import java.util.Locale;

import com.google.android.gms.common.internal.safeparcel.AbstractSafeParcelable;
import com.google.android.gms.common.internal.safeparcel.SafeParcelWriter;

public final class DeviceVolume extends AbstractSafeParcelable {
    public static final Parcelable.Creator<DeviceVolume> CREATOR = new DeviceVolumeCreator();
    private double volume;
    private boolean muted;
    private int controlType;
    private ApplicationMetadata metadata;
    private int index;

    private DeviceSettings settings;
    private double stepSize;

    public DeviceVolume() {
        // Unset numeric fields use sentinels: NaN for volume and step size, and -1 for control
        // type and index.
        this(Double.NaN, false, -1, null, -1, null, Double.NaN);
    }

    public final double getStepSize() {
        return this.stepSize;
    }

    public final double getVolume() {
        return this.volume;
    }

    public final int getControlType() {
        return this.controlType;
    }

    @Override // v8.AbstractSafeParcelable
    public final boolean equals(Object obj) {
        if (obj == this) {
            return true;
        }
        if (!(obj instanceof DeviceVolume)) {
            return false;
        }
        DeviceVolume deviceVolume = (DeviceVolume) obj;
        // Doubles are compared with ==, and NaN never equals NaN, so two separate default
        // instances compare unequal, while any instance still equals itself through the reference
        // check above.
        return this.volume == deviceVolume.volume && this.muted == deviceVolume.muted && this.controlType == deviceVolume.controlType && Checks.equal(this.metadata, deviceVolume.metadata) && this.index == deviceVolume.index && Checks.equal(this.settings, deviceVolume.settings) && this.stepSize == deviceVolume.stepSize;
    }

    public final int getIndex() {
        return this.index;
    }

    public final ApplicationMetadata getMetadata() {
        return this.metadata;
    }

    public final DeviceSettings getSettings() {
        return this.settings;
    }

    @Override // v8.AbstractSafeParcelable
    public final int hashCode() {
        // Boxing the doubles makes NaN hash consistently, and every field compared by equals is
        // included.
        return Objects.hashCode(Double.valueOf(this.volume), Boolean.valueOf(this.muted), Integer.valueOf(this.controlType), this.metadata, Integer.valueOf(this.index), this.settings, Double.valueOf(this.stepSize));
    }

    public final boolean isMuted() {
        return this.muted;
    }

    @Override
    public final String toString() {
        // Only the volume is shown, formatted with Locale.ROOT so the decimal separator does not
        // vary by locale; 0.5 prints as volume=0.500000.
        return String.format(Locale.ROOT, "volume=%f", Double.valueOf(this.volume));
    }

    @Override // android.os.Parcelable
    public final void writeToParcel(Parcel parcel, int i) {
        int headerStart = SafeParcelWriter.beginObjectHeader(parcel);
        // Field ids 2 through 8 must stay in step with the cases in DeviceVolumeCreator, because a
        // renumbered id would be skipped there as unknown and left at its default.
        SafeParcelWriter.writeDouble(parcel, 2, this.volume);
        SafeParcelWriter.writeBoolean(parcel, 3, this.muted);
        SafeParcelWriter.writeInt(parcel, 4, this.controlType);
        // With writeNull set to false, null metadata or settings writes nothing, and the reader
        // then keeps null.
        SafeParcelWriter.writeParcelable(parcel, 5, this.metadata, i, false);
        SafeParcelWriter.writeInt(parcel, 6, this.index);
        SafeParcelWriter.writeParcelable(parcel, 7, this.settings, i, false);
        SafeParcelWriter.writeDouble(parcel, 8, this.stepSize);
        SafeParcelWriter.finishObjectHeader(parcel, headerStart);
    }

    DeviceVolume(double volume, boolean muted, int controlType, ApplicationMetadata metadata, int index, DeviceSettings settings, double stepSize) {
        this.volume = volume;
        this.muted = muted;
        this.controlType = controlType;
        this.metadata = metadata;
        this.index = index;
        this.settings = settings;
        this.stepSize = stepSize;
    }
}
