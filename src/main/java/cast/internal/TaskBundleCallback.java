/*
 * Bundle callback that completes its Task with whatever Bundle arrives.
 */
package cast.internal;

import android.os.Bundle;

import com.google.android.gms.tasks.TaskCompletionSource;

final class TaskBundleCallback extends BundleCallbackStub {
    final TaskCompletionSource taskSource;

    TaskBundleCallback(CastApiClient castApiClient, TaskCompletionSource taskCompletionSource) {
        this.taskSource = taskCompletionSource;
    }

    @Override // cast.internal.BundleCallback
    public final void onResult(Bundle bundle) {
        // A second onResult on the same instance throws, because the Task is already complete.
        this.taskSource.setResult(bundle);
    }
}
