// Stand-in for the Cast SDK's join-application call (obfuscated in the served aar); with no Cast device it fails.
package cast;

import com.google.android.gms.common.api.internal.RemoteCall;
import com.google.android.gms.tasks.TaskCompletionSource;

public class NamespacedMessageCall implements RemoteCall<cast.internal.CastClientImpl, TaskCompletionSource<Void>> {
    public NamespacedMessageCall(CastClientImpl client, String applicationId, String sessionId, Object joinOptions) {
    }

    @Override
    public void accept(cast.internal.CastClientImpl client, TaskCompletionSource<Void> source) {
        CastClientImpl.fail(source);
    }
}
