// Stand-in for the Cast SDK's device client (obfuscated in the served aar). No Cast device is reachable here: it
// is never connected, and every call it is handed fails with API_NOT_CONNECTED.
package cast;

import com.google.android.gms.cast.LaunchOptions;
import com.google.android.gms.common.api.Api;
import com.google.android.gms.common.api.ApiException;
import com.google.android.gms.common.api.CommonStatusCodes;
import com.google.android.gms.common.api.Status;
import com.google.android.gms.common.api.internal.TaskApiCall;
import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.TaskCompletionSource;

public class CastClientImpl implements CastClient {
    @Override
    public boolean isConnected() {
        return false;
    }

    public <A extends Api.AnyClient, R> Task<R> doWrite(TaskApiCall<A, R> call) {
        TaskCompletionSource<R> source = new TaskCompletionSource<>();
        fail(source);
        return source.getTask();
    }

    public void runSendMessage(String sessionId, cast.internal.CastClientImpl client, TaskCompletionSource<Void> source) {
        fail(source);
    }

    public void runRequestSession(String applicationId, LaunchOptions options, cast.internal.CastClientImpl client,
                                  TaskCompletionSource<Void> source) {
        fail(source);
    }

    static void fail(TaskCompletionSource<?> source) {
        source.setException(new ApiException(new Status(CommonStatusCodes.API_NOT_CONNECTED)));
    }
}
