// Stand-in for the Cast framework's ISessionProvider implementation behind a SessionProvider (not public in the
// served aar): answers the framework's calls from the provider.
package cast.session;

import com.google.android.gms.dynamic.IObjectWrapper;
import com.google.android.gms.dynamic.ObjectWrapper;

final class SessionBinderStub extends SessionProviderStub {
    private final SessionProviderBase provider;

    SessionBinderStub(SessionProviderBase provider, Object unused) {
        this.provider = provider;
    }

    @Override
    public IObjectWrapper createSessionFor(String arguments) {
        return ObjectWrapper.wrap(provider.createSession(arguments));
    }

    @Override
    public boolean isAvailable() {
        return provider.isReady();
    }

    @Override
    public String getProviderName() {
        return provider.getName();
    }
}
