package cast.session;

import android.os.Bundle;
import android.os.Parcel;

import com.google.android.gms.dynamic.IObjectWrapper;
import com.google.android.gms.internal.cast.r0_2;
import com.google.android.gms.internal.cast.x_2;

public abstract class SessionProxyStub extends x_2 implements SessionProxy {

    public SessionProxyStub() {
        super("com.google.android.gms.cast.framework.ISessionProxy");
    }

    @Override
    protected final boolean L2(int code, Parcel data, Parcel reply, int flags) {
        switch (code) {
            case 1: {
                IObjectWrapper session = getWrappedSession();
                reply.writeNoException();
                r0_2.e(reply, session);
                break;
            }
            case 2: {
                Bundle data2 = (Bundle) r0_2.a(data, Bundle.CREATOR);
                r0_2.b(data);
                onMetadataUpdated(data2);
                reply.writeNoException();
                break;
            }
            case 3: {
                Bundle data2 = (Bundle) r0_2.a(data, Bundle.CREATOR);
                r0_2.b(data);
                onDataReceived(data2);
                reply.writeNoException();
                break;
            }
            case 4: {
                boolean isSuspended = r0_2.f(data);
                r0_2.b(data);
                setSuspended(isSuspended);
                reply.writeNoException();
                break;
            }
            case 5: {
                long creationTime = getCreationTime();
                reply.writeNoException();
                reply.writeLong(creationTime);
                break;
            }
            case 6: {
                reply.writeNoException();
                reply.writeInt(12451000);
                break;
            }
            case 7: {
                Bundle data2 = (Bundle) r0_2.a(data, Bundle.CREATOR);
                r0_2.b(data);
                onSessionStarted(data2);
                reply.writeNoException();
                break;
            }
            case 8: {
                Bundle data2 = (Bundle) r0_2.a(data, Bundle.CREATOR);
                r0_2.b(data);
                onSessionEnded(data2);
                reply.writeNoException();
                break;
            }
            case 9: {
                Bundle args = (Bundle) r0_2.a(data, Bundle.CREATOR);
                r0_2.b(data);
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
