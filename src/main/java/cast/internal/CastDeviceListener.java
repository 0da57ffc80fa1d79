/*
 * Callback contract for events coming from a Cast device. It covers application info and
 * connection, volume changes, text and binary messages, request status and responses, and several
 * integer-coded stop, status and error reports. CastDeviceListenerStub decodes incoming
 * transactions into these calls.
 */
package cast.internal;

import android.os.IInterface;

import com.google.android.gms.cast.ApplicationMetadata;

public interface CastDeviceListener extends IInterface {
    void onApplicationInfo(ApplicationId applicationId);

    void onVolumeChanged(String str, double d, boolean z);

    void onDeviceVolumeChanged(DeviceVolume deviceVolume);

    void onMessageReceived(String str, String str2);

    void onRequestStatus(String str, long j);

    void onRequestResponse(String str, long j, int i);

    void onStatusCode(int i);

    void onStopped(int i);

    void onConnectionError(int i);

    void onDisconnectReason(int i);

    void onApplicationConnected(ApplicationMetadata metadata, String str, String str2, boolean z);

    void onBinaryMessage(String str, byte[] bArr);

    void onAppError(int i);

    void onSessionError(int i);

    void onLaunchError(int i);
}
