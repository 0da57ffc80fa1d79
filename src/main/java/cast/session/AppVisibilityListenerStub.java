/*
 * Serves incoming binder transactions for the app-visibility listener descriptor. Each code is
 * turned into a call on an AppVisibilityListener method that a subclass supplies. A no-exception
 * header, plus any result, is written into the reply.
 */
package cast.session;

import android.os.Parcel;

import com.google.android.gms.dynamic.IObjectWrapper;
import com.google.android.gms.internal.cast.ParcelHelper;
import com.google.android.gms.internal.cast.BaseStub;

public abstract class AppVisibilityListenerStub extends BaseStub implements AppVisibilityListener {
    public AppVisibilityListenerStub() {
        super("com.google.android.gms.cast.framework.IAppVisibilityListener");
    }

    @Override
    protected final boolean dispatchTransaction(int code, Parcel data, Parcel reply, int flags) {
        switch (code) {
            case 1: {
                IObjectWrapper wrappedVisibility = getWrappedVisibility();
                reply.writeNoException();
                ParcelHelper.writeStrongInterface(reply, wrappedVisibility);
                break;
            }
            case 2: {
                onAppBackgrounded();
                reply.writeNoException();
                break;
            }
            case 3: {
                onAppForegrounded();
                reply.writeNoException();
                break;
            }
            case 4: {
                reply.writeNoException();
                // Code 4 calls no subclass method and only writes a fixed integer after the
                // header.
                reply.writeInt(12451000);
                break;
            }
            default:
                return false;
        }
        return true;
    }
}
