// Stand-in for the Cast framework's completion listener of a launch request (not public in the served aar): hands
// the call's status code back to the session's request handler.
package cast.session;

import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;

final class SessionCallbackHandler implements OnCompleteListener<Void> {
    private final SessionRequestHandler handler;

    SessionCallbackHandler(SessionRequestHandler handler) {
        this.handler = handler;
    }

    @Override
    public void onComplete(Task<Void> task) {
        handler.onStatusChanged(SessionCallbackForwarder.statusOf(task));
    }
}
