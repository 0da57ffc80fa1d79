/*
 * Bundle callback that finishes a Task with the received Bundle; ReadStatusesCall uses it for the
 * status reply.
 */
package cast.internal;

import android.os.Bundle;

import com.google.android.gms.tasks.TaskCompletionSource;

final class ReplyBundleCallback extends BundleCallbackStub {
    final TaskCompletionSource taskSource;

    ReplyBundleCallback(CastApiClient castApiClient, TaskCompletionSource taskCompletionSource) {
        this.taskSource = taskCompletionSource;
    }

    @Override // cast.internal.BundleCallback
    public final void onResult(Bundle bundle) {
        // Completing the source twice throws, so one instance serves one reply.
        this.taskSource.setResult(bundle);
    }
}
