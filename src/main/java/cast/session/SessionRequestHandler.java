/*
 * Forwards messages and session requests to the manager's cast client, but only while that client
 * exists and reports connected; otherwise each call does nothing. Each request becomes a
 * TaskApiCall with its own method key and is run through doWrite. Namespaced messages and session
 * requests also attach completion listeners that are given this handler.
 */
package cast.session;

import cast.CastClient;

import com.google.android.gms.cast.LaunchOptions;
import com.google.android.gms.common.api.internal.TaskApiCall;

final class SessionRequestHandler extends SessionRequestBase {

    /**
     * Read for its cast client on every call, so a client swapped on the manager is used from the
     * next request on.
     */
    final CastSessionManager manager;

    SessionRequestHandler(CastSessionManager manager, SessionCallbacks workflowCallbacks) {
        super();
        this.manager = manager;
    }

    @Override
    public final void sendMessage(final String message) {
        // With no client, or a client that is not connected, the message is dropped without any
        // error being raised or reported.
        if (CastSessionManager.getCastClient(manager) != null && CastSessionManager.getCastClient(manager).isConnected()) {
            final CastClient apiInstance = CastSessionManager.getCastClient(manager);
            // The cast to CastClientImpl is needed to reach doWrite and the run helpers. A client
            // of another CastClient type would throw ClassCastException here.
            final cast.CastClientImpl discoveryManager = (cast.CastClientImpl) apiInstance;
            // Tagged with method key 8409. Unlike the other two requests, no completion listener
            // is attached, so its outcome is not observed here.
            discoveryManager.doWrite(TaskApiCall.<cast.internal.CastClientImpl, Void>builder().run((client, source) -> discoveryManager.runSendMessage(message, client, source)).setMethodKey(8409).build());
        }
    }

    @Override
    public final void sendNamespacedMessage(final String namespace, final String message) {
        if (CastSessionManager.getCastClient(manager) != null && CastSessionManager.getCastClient(manager).isConnected()) {
            final CastClient apiInstance = CastSessionManager.getCastClient(manager);
            final cast.CastClientImpl discoveryManager = (cast.CastClientImpl) apiInstance;
            // The call uses method key 8407, and its completion goes to a SessionCallbackForwarder
            // built with this handler.
            discoveryManager.doWrite(TaskApiCall.<cast.internal.CastClientImpl, Void>builder().run(new cast.NamespacedMessageCall(discoveryManager, namespace, message, null)).setMethodKey(8407).build()).addOnCompleteListener(new SessionCallbackForwarder(this));
        }
    }

    @Override
    public final void requestSession(final String requestData, final LaunchOptions callback) {
        if (CastSessionManager.getCastClient(manager) != null && CastSessionManager.getCastClient(manager).isConnected()) {
            final CastClient apiInstance = CastSessionManager.getCastClient(manager);
            final cast.CastClientImpl discoveryManager = (cast.CastClientImpl) apiInstance;
            // The LaunchOptions value is passed to runRequestSession with the request data under
            // method key 8406. Completion goes to a SessionCallbackHandler built with this
            // handler.
            discoveryManager.doWrite(TaskApiCall.<cast.internal.CastClientImpl, Void>builder().run((client, source) -> discoveryManager.runRequestSession(requestData, callback, client, source)).setMethodKey(8406).build()).addOnCompleteListener(new SessionCallbackHandler(this));
        }
    }

    @Override
    public final void onStatusChanged(final int status) {
        // Status changes only reach the manager's applyStatus, the same step CallbackBroadcaster
        // runs on a disconnect. No listener is called from here.
        CastSessionManager.applyStatus(manager, status);
    }

}
