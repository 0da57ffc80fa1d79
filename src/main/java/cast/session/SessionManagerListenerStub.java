package cast.session;

import android.os.Parcel;

import com.google.android.gms.dynamic.IObjectWrapper;
import com.google.android.gms.internal.cast.r0_2;
import com.google.android.gms.internal.cast.x_2;

public abstract class SessionManagerListenerStub extends x_2 implements SessionManagerListener {
    public SessionManagerListenerStub() {
        super("com.google.android.gms.cast.framework.ISessionManagerListener");
    }

    @Override
    protected final boolean L2(int code, Parcel data, Parcel reply, int flags) {
        switch (code) {
            case 1: {
                IObjectWrapper wrappedListener = getWrappedListener();
                reply.writeNoException();
                r0_2.e(reply, wrappedListener);
                break;
            }
            case 2: {
                IObjectWrapper wrapper = IObjectWrapper.Stub.asInterface(data.readStrongBinder());
                r0_2.b(data);
                notifyStarting(wrapper);
                reply.writeNoException();
                break;
            }
            case 3: {
                IObjectWrapper wrapper = IObjectWrapper.Stub.asInterface(data.readStrongBinder());
                String value = data.readString();
                r0_2.b(data);
                notifyJoinFailed(wrapper, value);
                reply.writeNoException();
                break;
            }
            case 4: {
                IObjectWrapper wrapper = IObjectWrapper.Stub.asInterface(data.readStrongBinder());
                int value = data.readInt();
                r0_2.b(data);
                notifyStartFailed(wrapper, value);
                reply.writeNoException();
                break;
            }
            case 5: {
                IObjectWrapper wrapper = IObjectWrapper.Stub.asInterface(data.readStrongBinder());
                r0_2.b(data);
                notifyEnding(wrapper);
                reply.writeNoException();
                break;
            }
            case 6: {
                IObjectWrapper wrapper = IObjectWrapper.Stub.asInterface(data.readStrongBinder());
                int value = data.readInt();
                r0_2.b(data);
                notifyStarted(wrapper, value);
                reply.writeNoException();
                break;
            }
            case 7: {
                IObjectWrapper wrapper = IObjectWrapper.Stub.asInterface(data.readStrongBinder());
                String sessionId = data.readString();
                r0_2.b(data);
                notifyJoined(wrapper, sessionId);
                reply.writeNoException();
                break;
            }
            case 8: {
                IObjectWrapper wrapper = IObjectWrapper.Stub.asInterface(data.readStrongBinder());
                boolean isSuspended = r0_2.f(data);
                r0_2.b(data);
                notifySuspended(wrapper, isSuspended);
                reply.writeNoException();
                break;
            }
            case 9: {
                IObjectWrapper wrapper = IObjectWrapper.Stub.asInterface(data.readStrongBinder());
                int value = data.readInt();
                r0_2.b(data);
                notifyEnded(wrapper, value);
                reply.writeNoException();
                break;
            }
            case 10: {
                IObjectWrapper wrapper = IObjectWrapper.Stub.asInterface(data.readStrongBinder());
                int value = data.readInt();
                r0_2.b(data);
                notifyResumed(wrapper, value);
                reply.writeNoException();
                break;
            }
            case 11: {
                reply.writeNoException();
                reply.writeInt(12451000);
                break;
            }
            default:
                return false;
        }
        return true;
    }
}
