/*
 * Rebuilds a DeviceVolume from a safe-parcel payload. It reads the object header to learn where
 * the object ends, then loops over field headers and dispatches each by field id to the matching
 * typed read. Finally it constructs the object from whatever was read.
 */
package cast.internal;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.android.gms.common.internal.safeparcel.SafeParcelReader;

import com.google.android.gms.cast.ApplicationMetadata;
import com.google.android.gms.cast.DeviceSettings;

public final class DeviceVolumeCreator implements Parcelable.Creator {
    @Override // android.os.Parcelable.Creator
    public final Object createFromParcel(Parcel parcel) {
        int end = SafeParcelReader.validateObjectHeader(parcel);
        // Fields absent from the parcel keep these defaults of 0, false or null, which differ from
        // the NaN and -1 used by DeviceVolume's no-argument constructor; a payload with only field
        // 2 set to 0.3 yields volume 0.3, step size 0.0 and index 0.
        double volume = 0.0d;
        double stepSize = 0.0d;
        int controlType = 0;
        ApplicationMetadata metadata = null;
        DeviceSettings settings = null;
        boolean muted = false;
        int index = 0;
        while (parcel.dataPosition() < end) {
            int header = SafeParcelReader.readHeader(parcel);
            switch (SafeParcelReader.getFieldId(header)) {
                case 2:
                    volume = SafeParcelReader.readDouble(parcel, header);
                    break;
                case 3:
                    muted = SafeParcelReader.readBoolean(parcel, header);
                    break;
                case 4:
                    controlType = SafeParcelReader.readInt(parcel, header);
                    break;
                case 5:
                    metadata = (ApplicationMetadata) SafeParcelReader.createParcelable(parcel, header, ApplicationMetadata.CREATOR);
                    break;
                case 6:
                    index = SafeParcelReader.readInt(parcel, header);
                    break;
                case 7:
                    settings = (DeviceSettings) SafeParcelReader.createParcelable(parcel, header, DeviceSettings.CREATOR);
                    break;
                case 8:
                    stepSize = SafeParcelReader.readDouble(parcel, header);
                    break;
                default:
                    // Unknown ids are skipped by their recorded size, so a payload carrying extra
                    // fields still decodes.
                    SafeParcelReader.skipUnknownField(parcel, header);
                    break;
            }
        }
        // Confirms that the loop stopped exactly at the object's end before the value is built.
        SafeParcelReader.ensureAtEnd(parcel, end);
        return new DeviceVolume(volume, muted, controlType, metadata, index, settings, stepSize);
    }

    @Override // android.os.Parcelable.Creator
    public final Object[] newArray(int i) {
        // Array factory required by the Parcelable.Creator contract.
        return new DeviceVolume[i];
    }
}
