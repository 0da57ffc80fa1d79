package cast.session;

import android.os.IInterface;

import com.google.android.gms.dynamic.IObjectWrapper;

/**
 * SessionProviderStub serves these methods under codes 1, 2 and 3, in the order they are declared.
 */
public interface SessionProvider extends IInterface {

    /**
     * Creates a session for the given argument.
     *
     * @param arguments The argument read from the caller.
     * @return The wrapped session.
     */
    IObjectWrapper createSessionFor(String arguments);

    /**
     * @return whether the provider is available.
     */
    boolean isAvailable();

    /**
     * @return the name of the provider.
     */
    String getProviderName();

}
