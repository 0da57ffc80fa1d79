// Stand-in for the Cast framework's ICastConnectionController stub (not public in the served aar): the requests a
// Cast session makes of its device connection.
package cast.session;

abstract class SessionRequestBase {
    public abstract void sendMessage(String sessionId);

    public abstract void sendNamespacedMessage(String applicationId, String sessionId);

    public abstract void requestSession(String applicationId, com.google.android.gms.cast.LaunchOptions options);

    public abstract void onStatusChanged(int status);
}
