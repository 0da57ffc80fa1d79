package cast.internal;

import android.os.Bundle;

import x9.TaskCompletionSource;

final class TaskBundleCallback extends BundleCallbackStub {
    final TaskCompletionSource taskSource;

    TaskBundleCallback(CastApiClient castApiClient, TaskCompletionSource taskCompletionSource) {
        this.taskSource = taskCompletionSource;
    }

    @Override // cast.internal.BundleCallback
    public final void onResult(Bundle bundle) {
        this.taskSource.setResult(bundle);
    }
}
