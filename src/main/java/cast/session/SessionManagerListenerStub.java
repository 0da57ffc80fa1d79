/*
 * Unmarshals session-manager listener transactions and calls the matching abstract method on a
 * subclass. Each notifying code reads a strong binder and converts it to an IObjectWrapper, then
 * reads any int, string or boolean argument. It calls enforceNoDataAvail on the parcel before
 * dispatching. The no-exception header is written only after the subclass method returns, so an
 * exception thrown there skips the reply.
 */
package cast.session;

import android.os.Parcel;

import com.google.android.gms.dynamic.IObjectWrapper;
import com.google.android.gms.internal.cast.ParcelHelper;
import com.google.android.gms.internal.cast.BaseStub;

public abstract class SessionManagerListenerStub extends BaseStub implements SessionManagerListener {
    public SessionManagerListenerStub() {
        super("com.google.android.gms.cast.framework.ISessionManagerListener");
    }

    @Override
    protected final boolean dispatchTransaction(int code, Parcel data, Parcel reply, int flags) {
        switch (code) {
            case 1: {
                IObjectWrapper wrappedListener = getWrappedListener();
                reply.writeNoException();
                ParcelHelper.writeStrongInterface(reply, wrappedListener);
                break;
            }
            case 2: {
                // The binder is read first and the extra argument second, matching the order in
                // which the sender wrote the parcel. Swapping the reads would misread both values.
                IObjectWrapper wrapper = IObjectWrapper.Stub.asInterface(data.readStrongBinder());
                ParcelHelper.enforceNoDataAvail(data);
                notifyStarting(wrapper);
                reply.writeNoException();
                break;
            }
            case 3: {
                IObjectWrapper wrapper = IObjectWrapper.Stub.asInterface(data.readStrongBinder());
                // Parcel.readString returns null when the sender wrote a null string, so
                // notifyJoinFailed may receive a null value.
                String value = data.readString();
                ParcelHelper.enforceNoDataAvail(data);
                notifyJoinFailed(wrapper, value);
                reply.writeNoException();
                break;
            }
            case 4: {
                IObjectWrapper wrapper = IObjectWrapper.Stub.asInterface(data.readStrongBinder());
                int value = data.readInt();
                ParcelHelper.enforceNoDataAvail(data);
                notifyStartFailed(wrapper, value);
                reply.writeNoException();
                break;
            }
            case 5: {
                IObjectWrapper wrapper = IObjectWrapper.Stub.asInterface(data.readStrongBinder());
                ParcelHelper.enforceNoDataAvail(data);
                notifyEnding(wrapper);
                reply.writeNoException();
                break;
            }
            case 6: {
                IObjectWrapper wrapper = IObjectWrapper.Stub.asInterface(data.readStrongBinder());
                // For example, code 6 with a binder followed by the int 0 leads to
                // notifyStarted(wrapper, 0).
                int value = data.readInt();
                ParcelHelper.enforceNoDataAvail(data);
                notifyStarted(wrapper, value);
                reply.writeNoException();
                break;
            }
            case 7: {
                IObjectWrapper wrapper = IObjectWrapper.Stub.asInterface(data.readStrongBinder());
                String sessionId = data.readString();
                ParcelHelper.enforceNoDataAvail(data);
                notifyJoined(wrapper, sessionId);
                reply.writeNoException();
                break;
            }
            case 8: {
                IObjectWrapper wrapper = IObjectWrapper.Stub.asInterface(data.readStrongBinder());
                // The suspended flag is read through ParcelHelper.readBoolean and passed through
                // unchanged.
                boolean isSuspended = ParcelHelper.readBoolean(data);
                ParcelHelper.enforceNoDataAvail(data);
                notifySuspended(wrapper, isSuspended);
                reply.writeNoException();
                break;
            }
            case 9: {
                IObjectWrapper wrapper = IObjectWrapper.Stub.asInterface(data.readStrongBinder());
                int value = data.readInt();
                ParcelHelper.enforceNoDataAvail(data);
                notifyEnded(wrapper, value);
                reply.writeNoException();
                break;
            }
            case 10: {
                IObjectWrapper wrapper = IObjectWrapper.Stub.asInterface(data.readStrongBinder());
                int value = data.readInt();
                ParcelHelper.enforceNoDataAvail(data);
                notifyResumed(wrapper, value);
                reply.writeNoException();
                break;
            }
            case 11: {
                reply.writeNoException();
                // Like code 1, this answers without reading data. It writes the same fixed integer
                // that the other stubs use.
                reply.writeInt(12451000);
                break;
            }
            default:
                return false;
        }
        return true;
    }
}
