/*
 * Base for session providers. It holds an application Context and a non-empty name, and exposes
 * one SessionBinderStub created for this instance as its binder. Subclasses supply createSession
 * and isReady.
 */
package cast.session;

import android.content.Context;
import android.os.IBinder;

import com.google.android.gms.cast.framework.Session;

public abstract class SessionProviderBase {

    private final Context context;
    private final String name;
    /**
     * Created once with the instance, so getBinder returns the same object on every call.
     */
    private final SessionBinderStub binder = new SessionBinderStub(this, null);

    protected SessionProviderBase(Context context, String name) {
        // The application context is stored instead of the one passed in, so the provider does not
        // keep a short-lived context alive. A null context fails in checkNotNull.
        this.context = com.google.android.gms.common.internal.Preconditions.checkNotNull(context).getApplicationContext();
        // checkNotEmpty rejects a null or empty name at construction.
        this.name = com.google.android.gms.common.internal.Preconditions.checkNotEmpty(name);
    }

    public final String getName() {
        return name;
    }

    public final Context getContext() {
        return context;
    }

    public final IBinder getBinder() {
        return binder;
    }

    public abstract Session createSession(String string);

    public abstract boolean isReady();

}
