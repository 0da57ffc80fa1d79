/*
 * Client-side binder proxy for the device controller interface: each method writes its arguments
 * into a fresh data parcel in a fixed order and sends it under a fixed transaction code. The
 * remote side reads fields in that same order, so reordering the writes or changing a code breaks
 * the call. Listener registration passes a binder object so that the remote end can later call
 * back through CastDeviceListener.
 */
package cast.internal;

import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;

import com.google.android.gms.internal.cast.BaseProxy;
import com.google.android.gms.internal.cast.ParcelHelper;

import com.google.android.gms.cast.LaunchOptions;
import com.google.android.gms.cast.JoinOptions;

public final class CastDeviceControllerProxy extends BaseProxy implements IInterface {
    CastDeviceControllerProxy(IBinder iBinder) {
        super(iBinder, "com.google.android.gms.cast.internal.ICastDeviceController");
    }

    public final void requestDeviceStatus() {
        // Sends code 17 with an empty payload, and no reply is read here.
        transact(17, obtainData());
    }

    public final void launchApplication(String str, String str2, JoinOptions options) {
        Parcel data = obtainData();
        data.writeString(str);
        data.writeString(str2);
        ParcelHelper.writeTypedObject(data, options);
        // Writes two strings and then the options, which ParcelHelper.writeTypedObject encodes.
        transact(14, data);
    }

    public final void sendCustomMessage(String str, LaunchOptions options) {
        Parcel data = obtainData();
        data.writeString(str);
        ParcelHelper.writeTypedObject(data, options);
        transact(13, data);
    }

    public final void registerListener(CastDeviceListener castDeviceListener) {
        Parcel data = obtainData();
        // The listener is written as a strong binder reference so that the remote end can invoke
        // its callbacks.
        ParcelHelper.writeStrongInterface(data, castDeviceListener);
        transact(18, data);
    }

    public final void removeNamespace(String str) {
        Parcel data = obtainData();
        data.writeString(str);
        transact(11, data);
    }

    public final void sendMessageRequest(String str, String str2, long j) {
        Parcel data = obtainData();
        data.writeString(str);
        data.writeString(str2);
        data.writeLong(j);
        // Writes the namespace, the second string and then the 64-bit id, all sent as code 9.
        transact(9, data);
    }

    public final void setVolume(boolean z, double d, boolean z2) {
        Parcel data = obtainData();
        int i = ParcelHelper.FLAGS;
        // Booleans travel as ints 1 or 0, so the receiver reads an int, a double and an int in
        // that order; for example, setVolume(true, 0.5, false) writes 1, 0.5, 0.
        data.writeInt(z ? 1 : 0);
        data.writeDouble(d);
        data.writeInt(z2 ? 1 : 0);
        transact(8, data);
    }

    public final void subscribeNamespace(String str) {
        Parcel data = obtainData();
        data.writeString(str);
        transact(5, data);
    }

    public final void resetDevice() {
        transact(19, obtainData());
    }

    public final void unsubscribeNamespace(String str) {
        Parcel data = obtainData();
        data.writeString(str);
        transact(12, data);
    }

    public final void ping() {
        transact(1, obtainData());
    }
}
