// Stand-in for the Cast framework's connection callback of a CastSession's device client (unpublished).
package cast;

public abstract class ConnectionCallback {
    public void handleConnected() {
    }

    public void handleConnectionFailed(int reason) {
    }

    public void handleConnectionSuspended(int reason) {
    }

    public void handleDisconnected(int reason) {
    }
}
