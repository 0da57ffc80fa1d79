/*
 * Client-side binder proxy for the Cast service's namespace calls. addNamespaces, removeNamespaces
 * and readStatuses each write a BundleCallback as a binder followed by a string array, and send
 * them as codes 5, 6 and 7 respectively. Results come back through the callback's onResult rather
 * than as a return value.
 */
package cast.internal;

import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;

import com.google.android.gms.internal.cast.BaseProxy;
import com.google.android.gms.internal.cast.ParcelHelper;

public final class CastServiceProxy extends BaseProxy implements IInterface {
    CastServiceProxy(IBinder iBinder) {
        super(iBinder, "com.google.android.gms.cast.internal.ICastService");
    }

    public final void addNamespaces(BundleCallback callback, String[] strArr) {
        Parcel data = obtainData();
        // The callback goes first and the array second, and the remote side reads them in that
        // order.
        ParcelHelper.writeStrongInterface(data, callback);
        data.writeStringArray(strArr);
        transact(5, data);
    }

    public final void readStatuses(BundleCallback callback, String[] strArr) {
        Parcel data = obtainData();
        ParcelHelper.writeStrongInterface(data, callback);
        data.writeStringArray(strArr);
        transact(7, data);
    }

    public final void removeNamespaces(BundleCallback callback, String[] strArr) {
        Parcel data = obtainData();
        ParcelHelper.writeStrongInterface(data, callback);
        data.writeStringArray(strArr);
        transact(6, data);
    }
}
