/*
 * Receiving side of the bundle callback: incoming binder transaction code 1 is unpacked into a
 * Bundle and passed to onResult, which subclasses implement.
 */
package cast.internal;

import android.os.Bundle;
import android.os.Parcel;

import com.google.android.gms.internal.cast.BaseStub;
import com.google.android.gms.internal.cast.ParcelHelper;

public abstract class BundleCallbackStub extends BaseStub implements BundleCallback {
    public BundleCallbackStub() {
        super("com.google.android.gms.cast.internal.IBundleCallback");
    }

    @Override // com.google.android.gms.internal.cast.BaseStub
    protected final boolean dispatchTransaction(int code, Parcel parcel, Parcel reply, int flags) {
        if (code == 1) {
            Bundle bundle = (Bundle) ParcelHelper.readTypedObject(parcel, Bundle.CREATOR);
            // Runs after the Bundle is read and before onResult, so the check sees the whole
            // payload consumed before any callback code runs.
            ParcelHelper.enforceNoDataAvail(parcel);
            onResult(bundle);
            return true;
        }
        // Any other code returns false and is left unhandled here.
        return false;
    }
}
