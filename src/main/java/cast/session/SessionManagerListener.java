/*
 * Binder interface for session lifecycle notifications. Each passes the session as an
 * IObjectWrapper together with a status int, a string or a suspended flag.
 * SessionManagerListenerStub maps incoming transaction codes onto these methods.
 */
package cast.session;

import android.os.IInterface;

import com.google.android.gms.dynamic.IObjectWrapper;

public interface SessionManagerListener extends IInterface {
    void notifyStarted(IObjectWrapper wrapper, int value);
    void notifyEnded(IObjectWrapper wrapper, int value);
    void notifySuspended(IObjectWrapper wrapper, boolean suspended);
    void notifyResumed(IObjectWrapper wrapper, int value);
    void notifyStarting(IObjectWrapper wrapper);
    void notifyStartFailed(IObjectWrapper wrapper, int value);
    void notifyEnding(IObjectWrapper wrapper);
    void notifyJoined(IObjectWrapper wrapper, String value);
    void notifyJoinFailed(IObjectWrapper wrapper, String value);
    IObjectWrapper getWrappedListener();
}
