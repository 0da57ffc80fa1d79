/*
 * Fans each Cast.Listener callback out to every listener registered on a CastSessionManager. Each
 * loop walks a fresh HashSet copy of the manager's listeners, so changes to the registered set
 * during a callback do not affect the loop in progress. An application disconnect updates the
 * manager before any listener is called.
 */
package cast.session;

import java.util.HashSet;
import java.util.Iterator;

import com.google.android.gms.cast.ApplicationMetadata;
import com.google.android.gms.cast.Cast;

final class CallbackBroadcaster extends Cast.Listener {

    /**
     * The manager whose listener collection is re-read on every callback, so listeners added later
     * are reached from the next event on.
     */
    final CastSessionManager manager;

    CallbackBroadcaster(CastSessionManager manager, SessionStateListener stateListener) {
        super();
        this.manager = manager;
    }

    @Override
    public final void onActiveInputStateChanged(final int statusCode) {
        Iterator<Cast.Listener> iterator = new HashSet<>(CastSessionManager.getListeners(manager)).iterator();
        while (iterator.hasNext()) {
            iterator.next().onActiveInputStateChanged(statusCode);
        }
    }

    @Override
    public final void onApplicationDisconnected(final int suspendedReason) {
        // The reason is applied to the manager and dispatched there before the listener loop runs.
        // The manager has therefore processed the disconnect by the time listeners hear of it.
        CastSessionManager.applyStatus(manager, suspendedReason);
        manager.dispatchStatus(suspendedReason);
        Iterator<Cast.Listener> iterator = new HashSet<>(CastSessionManager.getListeners(manager)).iterator();
        while (iterator.hasNext()) {
            iterator.next().onApplicationDisconnected(suspendedReason);
        }
    }

    @Override
    public final void onApplicationMetadataChanged(final ApplicationMetadata session) {
        Iterator<Cast.Listener> iterator = new HashSet<>(CastSessionManager.getListeners(manager)).iterator();
        while (iterator.hasNext()) {
            iterator.next().onApplicationMetadataChanged(session);
        }
    }

    @Override
    public final void onApplicationStatusChanged() {
        Iterator<Cast.Listener> iterator = new HashSet<>(CastSessionManager.getListeners(manager)).iterator();
        while (iterator.hasNext()) {
            iterator.next().onApplicationStatusChanged();
        }
    }

    /**
     * The standby and active-input handlers pass the status code through unchanged. The metadata
     * handler does the same with the ApplicationMetadata object.
     */
    @Override
    public final void onStandbyStateChanged(final int statusCode) {
        Iterator<Cast.Listener> iterator = new HashSet<>(CastSessionManager.getListeners(manager)).iterator();
        while (iterator.hasNext()) {
            iterator.next().onStandbyStateChanged(statusCode);
        }
    }

    @Override
    public final void onVolumeChanged() {
        Iterator<Cast.Listener> iterator = new HashSet<>(CastSessionManager.getListeners(manager)).iterator();
        while (iterator.hasNext()) {
            iterator.next().onVolumeChanged();
        }
    }
}
