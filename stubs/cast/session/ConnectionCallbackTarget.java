// Stand-in for the Cast framework's ICastSession binder interface (not public in the served aar): what a Cast
// session's connection events are forwarded to.
package cast.session;

import android.os.Bundle;
import android.os.RemoteException;

import com.google.android.gms.common.ConnectionResult;

interface ConnectionCallbackTarget {
    void onConnected(Bundle hint) throws RemoteException;

    void onConnectionFailed(ConnectionResult result) throws RemoteException;

    void onConnectionSuspended(int cause) throws RemoteException;
}
