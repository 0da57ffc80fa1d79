/*
 * Adapts a CastStateListener to the SessionStatusStub callbacks. Each status code is forwarded
 * unchanged to onCastStateChanged, and the object handed back is the delegate wrapped by
 * ObjectWrapper.
 */
package cast.session;

import com.google.android.gms.cast.framework.CastStateListener;
import com.google.android.gms.dynamic.IObjectWrapper;
import com.google.android.gms.dynamic.ObjectWrapper;

public final class SessionProviderWrapper extends SessionStatusStub {

    private final CastStateListener delegate;

    public SessionProviderWrapper(final CastStateListener delegate) {
        this.delegate = delegate;
    }

    @Override
    public final void notifyCode(final int code) {
        delegate.onCastStateChanged(code);
    }

    @Override
    public final IObjectWrapper getWrappedObject() {
        // A new ObjectWrapper is built on each call, but it always wraps the same delegate.
        return ObjectWrapper.wrap(delegate);
    }
}
