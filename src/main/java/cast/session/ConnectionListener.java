/*
 * Relays connection lifecycle events into the connection target held by a CastSessionManager. A
 * RemoteException from that target is logged with the manager's logger instead of being
 * propagated. Every handler returns at once when the manager has no target, so nothing is logged
 * or notified then. On connect, the manager's helper is prepared first and the connection observer
 * is notified last.
 */
package cast.session;

import android.os.RemoteException;

import cast.ConnectionCallback;
import com.google.android.gms.common.ConnectionResult;

final class ConnectionListener extends ConnectionCallback {

    /**
     * Target, helper, observer and logger are all fetched from this manager on each event rather
     * than cached, so they may change between events.
     */
    final CastSessionManager manager;

    ConnectionListener(CastSessionManager manager, ConnectionState connectionState) {
        super();
        this.manager = manager;
    }

    @Override
    public final void handleConnected() {
        if (CastSessionManager.getConnectionTarget(manager) == null) {
            return;
        }
        try {
            // The helper is prepared before the target hears onConnected. The null check lets a
            // manager without a helper still connect.
            if (CastSessionManager.getConnectionHelper(manager) != null) {
                CastSessionManager.getConnectionHelper(manager).prepare();
            }
            // The target's onConnected receives null as its argument.
            CastSessionManager.getConnectionTarget(manager).onConnected(null);
        } catch (RemoteException exception) {
            CastSessionManager.getLogger().errorWithThrowable(exception, "Unable to call %s on %s.", "onConnected", ConnectionCallbackTarget.class.getSimpleName());
        }
        // This runs outside the try, so the observer is notified even when the remote onConnected
        // call threw and was only logged.
        if (CastSessionManager.getConnectionObserver(manager) != null) {
            CastSessionManager.getConnectionObserver(manager).notifyConnected();
        }
    }

    @Override
    public final void handleConnectionFailed(final int reason) {
        if (CastSessionManager.getConnectionTarget(manager) == null) {
            return;
        }
        try {
            // The integer reason is wrapped in a ConnectionResult because the target's
            // onConnectionFailed takes that type.
            CastSessionManager.getConnectionTarget(manager).onConnectionFailed(new ConnectionResult(reason));
        } catch (RemoteException exception) {
            CastSessionManager.getLogger().errorWithThrowable(exception, "Unable to call %s on %s.", "onConnectionFailed", ConnectionCallbackTarget.class.getSimpleName());
        }
    }

    @Override
    public final void handleConnectionSuspended(final int reason) {
        if (CastSessionManager.getConnectionTarget(manager) == null) {
            return;
        }
        try {
            CastSessionManager.getConnectionTarget(manager).onConnectionSuspended(reason);
        } catch (RemoteException exception) {
            CastSessionManager.getLogger().errorWithThrowable(exception, "Unable to call %s on %s.", "onConnectionSuspended", ConnectionCallbackTarget.class.getSimpleName());
        }
    }

    @Override
    public final void handleDisconnected(final int reason) {
        if (CastSessionManager.getConnectionTarget(manager) == null) {
            return;
        }
        try {
            // A disconnect reaches the target through onConnectionFailed, with the reason wrapped
            // in a ConnectionResult.
            CastSessionManager.getConnectionTarget(manager).onConnectionFailed(new ConnectionResult(reason));
        } catch (RemoteException exception) {
            CastSessionManager.getLogger().errorWithThrowable(exception, "Unable to call %s on %s.", "onDisconnected", ConnectionCallbackTarget.class.getSimpleName());
        }
    }
}
