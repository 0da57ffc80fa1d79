package cast.session;

import android.os.Parcel;

import com.google.android.gms.dynamic.IObjectWrapper;
import com.google.android.gms.internal.cast.r0_2;
import com.google.android.gms.internal.cast.x_2;

/**
 * A stub class for {@link SessionProvider}.
 */
public abstract class SessionProviderStub extends x_2 implements SessionProvider {
    public SessionProviderStub() {
        super("com.google.android.gms.cast.framework.ISessionProvider");
    }

    @Override
    protected final boolean L2(int code, Parcel data, Parcel reply, int flags) {
        switch (code) {
            case 1: {
                String arguments = data.readString();
                r0_2.b(data);
                IObjectWrapper session = createSessionFor(arguments);
                reply.writeNoException();
                r0_2.e(reply, session);
                break;
            }
            case 2: {
                int isAvailable = isAvailable() ? 1 : 0;
                reply.writeNoException();
                int flag = r0_2.b;
                reply.writeInt(isAvailable);
                break;
            }
            case 3: {
                String name = getProviderName();
                reply.writeNoException();
                reply.writeString(name);
                break;
            }
            case 4: {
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
