package cast.session;

import com.google.android.gms.dynamic.IObjectWrapper;
import com.google.android.gms.dynamic.ObjectWrapper;

public final class SessionProviderWrapper extends SessionStatusStub {

    private final SessionDelegate delegate;

    public SessionProviderWrapper(final SessionDelegate delegate) {
        this.delegate = delegate;
    }

    @Override
    public final void notifyCode(final int code) {
        delegate.handleCode(code);
    }

    @Override
    public final IObjectWrapper getWrappedObject() {
        return ObjectWrapper.wrap(delegate);
    }
}
