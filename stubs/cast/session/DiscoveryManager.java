// Stand-in for the Cast framework's IDiscoveryManager binder interface (not public in the served aar).
package cast.session;

import android.os.RemoteException;

import com.google.android.gms.dynamic.IObjectWrapper;

interface DiscoveryManager {
    IObjectWrapper getWrappedThis() throws RemoteException;
}
