package cast.session;

import android.os.Parcel;

import com.google.android.gms.dynamic.IObjectWrapper;
import com.google.android.gms.internal.cast.r0_2;
import com.google.android.gms.internal.cast.x_2;

public abstract class AppVisibilityListenerStub extends x_2 implements AppVisibilityListener {
    public AppVisibilityListenerStub() {
        super("com.google.android.gms.cast.framework.IAppVisibilityListener");
    }

    @Override
    protected final boolean L2(int code, Parcel data, Parcel reply, int flags) {
        switch (code) {
            case 1: {
                IObjectWrapper wrappedVisibility = getWrappedVisibility();
                reply.writeNoException();
                r0_2.e(reply, wrappedVisibility);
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
                reply.writeInt(12451000);
                break;
            }
            default:
                return false;
        }
        return true;
    }
}
