/*
 * Unmarshals session-proxy transactions into SessionProxy calls that a subclass implements. Codes
 * carrying a Bundle rebuild it with ParcelHelper.readTypedObject and Bundle.CREATOR, call
 * enforceNoDataAvail, then invoke the handler. Queries write their result after the no-exception
 * header. Codes 1 to 9 return true and any other code returns false.
 */
package cast.session;

import android.os.Bundle;
import android.os.Parcel;

import com.google.android.gms.dynamic.IObjectWrapper;
import com.google.android.gms.internal.cast.ParcelHelper;
import com.google.android.gms.internal.cast.BaseStub;

public abstract class SessionProxyStub extends BaseStub implements SessionProxy {

    public SessionProxyStub() {
        super("com.google.android.gms.cast.framework.ISessionProxy");
    }

    @Override
    protected final boolean dispatchTransaction(int code, Parcel data, Parcel reply, int flags) {
        switch (code) {
            case 1: {
                IObjectWrapper session = getWrappedSession();
                reply.writeNoException();
                ParcelHelper.writeStrongInterface(reply, session);
                break;
            }
            case 2: {
                Bundle data2 = (Bundle) ParcelHelper.readTypedObject(data, Bundle.CREATOR);
                ParcelHelper.enforceNoDataAvail(data);
                onMetadataUpdated(data2);
                reply.writeNoException();
                break;
            }
            case 3: {
                Bundle data2 = (Bundle) ParcelHelper.readTypedObject(data, Bundle.CREATOR);
                ParcelHelper.enforceNoDataAvail(data);
                onDataReceived(data2);
                reply.writeNoException();
                break;
            }
            case 4: {
                // This is the only code that carries a boolean; it is read through
                // ParcelHelper.readBoolean.
                boolean isSuspended = ParcelHelper.readBoolean(data);
                ParcelHelper.enforceNoDataAvail(data);
                setSuspended(isSuspended);
                reply.writeNoException();
                break;
            }
            case 5: {
                long creationTime = getCreationTime();
                reply.writeNoException();
                // The creation time is written as a long, so the reader must use readLong. An int
                // read would take only part of the value and misalign anything after it.
                reply.writeLong(creationTime);
                break;
            }
            case 6: {
                reply.writeNoException();
                reply.writeInt(12451000);
                break;
            }
            case 7: {
                Bundle data2 = (Bundle) ParcelHelper.readTypedObject(data, Bundle.CREATOR);
                ParcelHelper.enforceNoDataAvail(data);
                onSessionStarted(data2);
                reply.writeNoException();
                break;
            }
            case 8: {
                Bundle data2 = (Bundle) ParcelHelper.readTypedObject(data, Bundle.CREATOR);
                ParcelHelper.enforceNoDataAvail(data);
                onSessionEnded(data2);
                reply.writeNoException();
                break;
            }
            case 9: {
                // Same shape as codes 2, 3, 7 and 8: one Bundle, then the handler.
                Bundle args = (Bundle) ParcelHelper.readTypedObject(data, Bundle.CREATOR);
                ParcelHelper.enforceNoDataAvail(data);
                onSessionResumed(args);
                reply.writeNoException();
                break;
            }
            default:
                return false;
        }
        return true;
    }
}
