// Stand-in for the Cast SDK's device client interface (unpublished).
package cast;

public interface CastClient {
    boolean isConnected();
}
