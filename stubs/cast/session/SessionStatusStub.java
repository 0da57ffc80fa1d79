// Stand-in for the Cast framework's ICastStateListener stub (not public in the served aar): transaction 1 hands out
// the wrapped listener, 2 a new cast state, 3 the Play-services version.
package cast.session;

import android.os.Parcel;

import com.google.android.gms.dynamic.IObjectWrapper;
import com.google.android.gms.internal.cast.BaseStub;
import com.google.android.gms.internal.cast.ParcelHelper;

public abstract class SessionStatusStub extends BaseStub {
    public SessionStatusStub() {
        super("com.google.android.gms.cast.framework.ICastStateListener");
    }

    public abstract void notifyCode(int code);

    public abstract IObjectWrapper getWrappedObject();

    @Override
    protected final boolean dispatchTransaction(int code, Parcel data, Parcel reply, int flags) {
        switch (code) {
            case 1:
                IObjectWrapper wrapped = getWrappedObject();
                reply.writeNoException();
                ParcelHelper.writeStrongInterface(reply, wrapped);
                return true;
            case 2:
                int state = data.readInt();
                ParcelHelper.enforceNoDataAvail(data);
                notifyCode(state);
                reply.writeNoException();
                return true;
            case 3:
                reply.writeNoException();
                reply.writeInt(12451000);
                return true;
            default:
                return false;
        }
    }
}
