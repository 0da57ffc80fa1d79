// Stand-in for the Cast framework's CastSession internals (the served CastSession keeps them private): the Cast
// listeners, the connection target and the device client of one session. No Cast device runs here: a session has
// none of them until the framework hands them in.
package cast.session;

import com.google.android.gms.cast.Cast;

import java.util.LinkedHashSet;
import java.util.Set;

import cast.CastClient;
import cast.internal.TaggedLogger;

final class CastSessionManager {
    interface ConnectionHelper {
        void prepare();
    }

    interface ConnectionObserver {
        void notifyConnected();
    }

    private static final TaggedLogger LOGGER = new TaggedLogger("CastSession");
    private final Set<Cast.Listener> listeners = new LinkedHashSet<>();
    private ConnectionCallbackTarget connectionTarget;
    private ConnectionHelper connectionHelper;
    private ConnectionObserver connectionObserver;
    private CastClient castClient;
    private int status;

    static Set<Cast.Listener> getListeners(CastSessionManager manager) {
        return manager.listeners;
    }

    static void applyStatus(CastSessionManager manager, int status) {
        manager.status = status;
    }

    void dispatchStatus(int status) {
        LOGGER.debug("session ended with status %d", status);
    }

    static ConnectionCallbackTarget getConnectionTarget(CastSessionManager manager) {
        return manager.connectionTarget;
    }

    static ConnectionHelper getConnectionHelper(CastSessionManager manager) {
        return manager.connectionHelper;
    }

    static TaggedLogger getLogger() {
        return LOGGER;
    }

    static ConnectionObserver getConnectionObserver(CastSessionManager manager) {
        return manager.connectionObserver;
    }

    static CastClient getCastClient(CastSessionManager manager) {
        return manager.castClient;
    }
}
