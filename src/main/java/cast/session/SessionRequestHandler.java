package cast.session;

import cast.CastClient;

final class SessionRequestHandler extends SessionRequestBase {

    final CastSessionManager manager;

    SessionRequestHandler(CastSessionManager manager, SessionCallbacks workflowCallbacks) {
        super();
        this.manager = manager;
    }

    @Override
    public final void sendMessage(final String message) {
        if (CastSessionManager.getCastClient(manager) != null && CastSessionManager.getCastClient(manager).isConnected()) {
            final CastClient apiInstance = CastSessionManager.getCastClient(manager);
            final cast.CastClientImpl discoveryManager = (cast.CastClientImpl) apiInstance;
            discoveryManager.doWrite(com.google.android.gms.common.api.internal.h_2.a().b((apicalls.ClientCall<castinternal.CastConnection, tasks.CompletionSource>) (client, source) -> discoveryManager.runSendMessage(message, client, source)).e(8409).a());
        }
    }

    @Override
    public final void sendNamespacedMessage(final String namespace, final String message) {
        if (CastSessionManager.getCastClient(manager) != null && CastSessionManager.getCastClient(manager).isConnected()) {
            final CastClient apiInstance = CastSessionManager.getCastClient(manager);
            final cast.CastClientImpl discoveryManager = (cast.CastClientImpl) apiInstance;
            discoveryManager.doWrite(com.google.android.gms.common.api.internal.h_2.a().b(new cast.NamespacedMessageCall(discoveryManager, namespace, message, null)).e(8407).a()).addListener(new SessionCallbackForwarder(this));
        }
    }

    @Override
    public final void requestSession(final String requestData, final cast.RequestOptions callback) {
        if (CastSessionManager.getCastClient(manager) != null && CastSessionManager.getCastClient(manager).isConnected()) {
            final CastClient apiInstance = CastSessionManager.getCastClient(manager);
            final cast.CastClientImpl discoveryManager = (cast.CastClientImpl) apiInstance;
            discoveryManager.doWrite(com.google.android.gms.common.api.internal.h_2.a().b((apicalls.ClientCall<castinternal.CastConnection, tasks.CompletionSource>) (client, source) -> discoveryManager.runRequestSession(requestData, callback, client, source)).e(8406).a()).addListener(new SessionCallbackHandler(this));
        }
    }

    @Override
    public final void onStatusChanged(final int status) {
        CastSessionManager.applyStatus(manager, status);
    }

}
