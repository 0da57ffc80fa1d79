/*
 * Holds a DiscoveryManager interface and fetches its wrapped object for callers. A failed remote
 * call is logged under the "DiscoveryManager" tag and yields null instead of an exception.
 */
package cast.session;

import android.os.RemoteException;

import com.google.android.gms.dynamic.IObjectWrapper;

public final class DiscoveryManagerProxy {

    private static final cast.internal.TaggedLogger logger = new cast.internal.TaggedLogger("DiscoveryManager");
    private final DiscoveryManager proxy;

    DiscoveryManagerProxy(final DiscoveryManager proxy) {
        this.proxy = proxy;
    }

    /**
     * Callers must handle a null result, which means the remote getWrappedThis call threw.
     */
    public final IObjectWrapper getWrapper() {
        try {
            return proxy.getWrappedThis();
        } catch (RemoteException exception) {
            logger.errorWithThrowable(exception, "Unable to call %s on %s.", "getWrappedThis", DiscoveryManager.class.getSimpleName());
            return null;
        }
    }
}
