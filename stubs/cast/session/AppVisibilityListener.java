// Stand-in for the Cast framework's IAppVisibilityListener binder interface (not public in the served aar).
package cast.session;

import android.os.IInterface;

import com.google.android.gms.dynamic.IObjectWrapper;

public interface AppVisibilityListener extends IInterface {
    IObjectWrapper getWrappedVisibility();

    void onAppBackgrounded();

    void onAppForegrounded();
}
