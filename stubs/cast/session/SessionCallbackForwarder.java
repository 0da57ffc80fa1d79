// Stand-in for the Cast framework's completion listener of a join request (not public in the served aar): hands
// the call's status code back to the session's request handler.
package cast.session;

import com.google.android.gms.common.api.ApiException;
import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;

final class SessionCallbackForwarder implements OnCompleteListener<Void> {
    private final SessionRequestHandler handler;

    SessionCallbackForwarder(SessionRequestHandler handler) {
        this.handler = handler;
    }

    @Override
    public void onComplete(Task<Void> task) {
        handler.onStatusChanged(statusOf(task));
    }

    static int statusOf(Task<?> task) {
        if (task.isSuccessful()) {
            return 0;
        }
        Exception e = task.getException();
        return e instanceof ApiException ? ((ApiException) e).getStatusCode() : 13;
    }
}
