/*
 * Remote call that asks the Cast service for the statuses of the given namespaces and wires the
 * reply into a Task.
 */
package cast.internal;

import com.google.android.gms.common.api.internal.RemoteCall;
import com.google.android.gms.tasks.TaskCompletionSource;

import android.os.RemoteException;

public final class ReadStatusesCall implements RemoteCall {
    public final CastApiClient client;
    public final String[] namespaces;

    public ReadStatusesCall(CastApiClient castApiClient, String[] strArr) {
        this.client = castApiClient;
        this.namespaces = strArr;
    }

    @Override // s8.RemoteCall
    public final void accept(Object obj, Object obj2) throws RemoteException {
        // RemoteCall hands in the connected client and the Task's completion source as plain
        // Objects, and the casts are how accept reaches the service proxy and the Task.
        CastClientImpl castClientImpl = (CastClientImpl) obj;
        TaskCompletionSource taskSource = (TaskCompletionSource) obj2;
        // The callback completes taskSource when the service calls back, so the Task finishes
        // through onResult rather than through a return value here.
        ReplyBundleCallback callback = new ReplyBundleCallback(this.client, taskSource);
        ((CastServiceProxy) castClientImpl.getService()).readStatuses(callback, this.namespaces);
    }
}
