// Stand-in for the Cast framework's ISessionProxy binder interface (not public in the served aar).
package cast.session;

import android.os.Bundle;
import android.os.IInterface;

import com.google.android.gms.dynamic.IObjectWrapper;

public interface SessionProxy extends IInterface {
    IObjectWrapper getWrappedSession();

    void onMetadataUpdated(Bundle data);

    void onDataReceived(Bundle data);

    void setSuspended(boolean suspended);

    long getCreationTime();

    void onSessionStarted(Bundle data);

    void onSessionEnded(Bundle data);

    void onSessionResumed(Bundle data);
}
