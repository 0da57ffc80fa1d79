package cast.session;

import java.util.HashSet;
import java.util.Iterator;

import cast.CastApi;
import cast.SessionInfo;

final class CallbackBroadcaster extends CastApi.EventListener {

    final CastSessionManager manager;

    CallbackBroadcaster(CastSessionManager manager, SessionStateListener stateListener) {
        super();
        this.manager = manager;
    }

    @Override
    public final void onStateChanged(final int statusCode) {
        Iterator<CastApi.EventListener> iterator = new HashSet<>(CastSessionManager.getListeners(manager)).iterator();
        while (iterator.hasNext()) {
            iterator.next().onStateChanged(statusCode);
        }
    }

    @Override
    public final void onSuspended(final int suspendedReason) {
        CastSessionManager.applyStatus(manager, suspendedReason);
        manager.dispatchStatus(suspendedReason);
        Iterator<CastApi.EventListener> iterator = new HashSet<>(CastSessionManager.getListeners(manager)).iterator();
        while (iterator.hasNext()) {
            iterator.next().onSuspended(suspendedReason);
        }
    }

    @Override
    public final void onSessionChanged(final SessionInfo session) {
        Iterator<CastApi.EventListener> iterator = new HashSet<>(CastSessionManager.getListeners(manager)).iterator();
        while (iterator.hasNext()) {
            iterator.next().onSessionChanged(session);
        }
    }

    @Override
    public final void onUpdated() {
        Iterator<CastApi.EventListener> iterator = new HashSet<>(CastSessionManager.getListeners(manager)).iterator();
        while (iterator.hasNext()) {
            iterator.next().onUpdated();
        }
    }

    @Override
    public final void onModeChanged(final int statusCode) {
        Iterator<CastApi.EventListener> iterator = new HashSet<>(CastSessionManager.getListeners(manager)).iterator();
        while (iterator.hasNext()) {
            iterator.next().onModeChanged(statusCode);
        }
    }

    @Override
    public final void onRefreshed() {
        Iterator<CastApi.EventListener> iterator = new HashSet<>(CastSessionManager.getListeners(manager)).iterator();
        while (iterator.hasNext()) {
            iterator.next().onRefreshed();
        }
    }
}
