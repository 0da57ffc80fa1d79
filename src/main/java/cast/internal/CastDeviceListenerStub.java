/*
 * Decodes binder transactions from the device controller into CastDeviceListener calls.
 * dispatchTransaction picks a callback by transaction code and reads that callback's arguments
 * from the parcel in the exact order the sender wrote them. It then checks that the payload was
 * fully consumed, and only after that invokes the abstract method a subclass provides. Codes 1 to
 * 15 are handled and report true, and any other code reports false.
 */
package cast.internal;

import android.os.Parcel;

import com.google.android.gms.internal.cast.BaseStub;
import com.google.android.gms.internal.cast.ParcelHelper;

import com.google.android.gms.cast.ApplicationMetadata;

public abstract class CastDeviceListenerStub extends BaseStub implements CastDeviceListener {
    public CastDeviceListenerStub() {
        super("com.google.android.gms.cast.internal.ICastDeviceControllerListener");
    }

    @Override // com.google.android.gms.internal.cast.BaseStub
    protected final boolean dispatchTransaction(int code, Parcel parcel, Parcel reply, int flags) {
        // The code-to-callback mapping is part of the wire contract with the sender, so changing a
        // case number or the read order inside a case misreads every later field of that message.
        switch (code) {
            case 1:
                int disconnectReason = parcel.readInt();
                // In every case the check sits after the last read and before the callback, so it
                // sees the expected payload consumed before any listener code runs.
                ParcelHelper.enforceNoDataAvail(parcel);
                onDisconnectReason(disconnectReason);
                return true;
            case 2:
                // The metadata is rebuilt through ApplicationMetadata.CREATOR, and two strings and
                // a boolean follow in that order.
                ApplicationMetadata metadata = (ApplicationMetadata) ParcelHelper.readTypedObject(parcel, ApplicationMetadata.CREATOR);
                String applicationName = parcel.readString();
                String sessionId = parcel.readString();
                boolean reconnected = ParcelHelper.readBoolean(parcel);
                ParcelHelper.enforceNoDataAvail(parcel);
                onApplicationConnected(metadata, applicationName, sessionId, reconnected);
                return true;
            case 3:
                int stopReason = parcel.readInt();
                ParcelHelper.enforceNoDataAvail(parcel);
                onStopped(stopReason);
                return true;
            case 4:
                String volumeSource = parcel.readString();
                double volume = parcel.readDouble();
                // The field order here is string, double, boolean; for example, a payload of "x",
                // 0.75, true reaches onVolumeChanged("x", 0.75, true).
                boolean muted = ParcelHelper.readBoolean(parcel);
                ParcelHelper.enforceNoDataAvail(parcel);
                onVolumeChanged(volumeSource, volume, muted);
                return true;
            case 5:
                String messageNamespace = parcel.readString();
                String message = parcel.readString();
                ParcelHelper.enforceNoDataAvail(parcel);
                onMessageReceived(messageNamespace, message);
                return true;
            case 6:
                String binaryNamespace = parcel.readString();
                // createByteArray reads the length-prefixed array the sender wrote, and a negative
                // length comes back as null.
                byte[] payload = parcel.createByteArray();
                ParcelHelper.enforceNoDataAvail(parcel);
                onBinaryMessage(binaryNamespace, payload);
                return true;
            case 7:
                int statusCode = parcel.readInt();
                ParcelHelper.enforceNoDataAvail(parcel);
                onStatusCode(statusCode);
                return true;
            case 8:
                int sessionError = parcel.readInt();
                ParcelHelper.enforceNoDataAvail(parcel);
                onSessionError(sessionError);
                return true;
            case 9:
                int appError = parcel.readInt();
                ParcelHelper.enforceNoDataAvail(parcel);
                onAppError(appError);
                return true;
            case 10:
                String responseNamespace = parcel.readString();
                // The request id is a 64-bit value read with readLong and followed by an int
                // status; reading it as an int would shift the status and leave bytes unread.
                long responseRequestId = parcel.readLong();
                int responseStatus = parcel.readInt();
                ParcelHelper.enforceNoDataAvail(parcel);
                onRequestResponse(responseNamespace, responseRequestId, responseStatus);
                return true;
            case 11:
                String statusNamespace = parcel.readString();
                long statusRequestId = parcel.readLong();
                ParcelHelper.enforceNoDataAvail(parcel);
                onRequestStatus(statusNamespace, statusRequestId);
                return true;
            case 12:
                // Id and volume payloads arrive as typed Parcelables decoded by their own
                // CREATORs: ApplicationId.CREATOR here and DeviceVolume.CREATOR in case 13.
                ApplicationId applicationId = (ApplicationId) ParcelHelper.readTypedObject(parcel, ApplicationId.CREATOR);
                ParcelHelper.enforceNoDataAvail(parcel);
                onApplicationInfo(applicationId);
                return true;
            case 13:
                DeviceVolume deviceVolume = (DeviceVolume) ParcelHelper.readTypedObject(parcel, DeviceVolume.CREATOR);
                ParcelHelper.enforceNoDataAvail(parcel);
                onDeviceVolumeChanged(deviceVolume);
                return true;
            case 14:
                int launchError = parcel.readInt();
                ParcelHelper.enforceNoDataAvail(parcel);
                onLaunchError(launchError);
                return true;
            case 15:
                int connectionError = parcel.readInt();
                ParcelHelper.enforceNoDataAvail(parcel);
                onConnectionError(connectionError);
                return true;
            default:
                // Unknown codes return false, so the transaction is reported as unhandled rather
                // than decoded by guesswork.
                return false;
        }
    }
}
