/*
 * Bundle callback that completes a Task with the Bundle it receives.
 */
package cast.internal;

import android.os.Bundle;

import com.google.android.gms.tasks.TaskCompletionSource;

final class ForwardingBundleCallback extends BundleCallbackStub {
    final TaskCompletionSource taskSource;

    ForwardingBundleCallback(CastApiClient castApiClient, TaskCompletionSource taskCompletionSource) {
        this.taskSource = taskCompletionSource;
    }

    @Override // cast.internal.BundleCallback
    public final void onResult(Bundle bundle) {
        // setResult on an already completed source throws, so a second onResult on the same
        // instance fails.
        this.taskSource.setResult(bundle);
    }
}
