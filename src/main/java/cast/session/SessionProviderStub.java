/*
 * Unmarshals session-provider transactions. Code 1 reads an argument string and returns the
 * wrapped session from createSessionFor. Code 2 returns availability, code 3 the provider name and
 * code 4 a fixed integer. Any other code returns false.
 */
package cast.session;

import android.os.Parcel;

import com.google.android.gms.dynamic.IObjectWrapper;
import com.google.android.gms.internal.cast.ParcelHelper;
import com.google.android.gms.internal.cast.BaseStub;

/**
 * A stub class for {@link SessionProvider}.
 */
public abstract class SessionProviderStub extends BaseStub implements SessionProvider {
    public SessionProviderStub() {
        super("com.google.android.gms.cast.framework.ISessionProvider");
    }

    @Override
    protected final boolean dispatchTransaction(int code, Parcel data, Parcel reply, int flags) {
        switch (code) {
            case 1: {
                // The argument string is the only input read; it is handed to createSessionFor as
                // is, null included.
                String arguments = data.readString();
                ParcelHelper.enforceNoDataAvail(data);
                IObjectWrapper session = createSessionFor(arguments);
                reply.writeNoException();
                ParcelHelper.writeStrongInterface(reply, session);
                break;
            }
            case 2: {
                // Availability travels as an int, for example true becomes 1 and false becomes 0,
                // so a reader must use readInt and test for nonzero.
                int isAvailable = isAvailable() ? 1 : 0;
                reply.writeNoException();
                int flag = ParcelHelper.FLAGS;
                reply.writeInt(isAvailable);
                break;
            }
            case 3: {
                String name = getProviderName();
                reply.writeNoException();
                // Parcel.writeString accepts null, so a null provider name reaches the caller as a
                // null string.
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
