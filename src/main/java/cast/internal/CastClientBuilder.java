/*
 * Factory the Api uses to create its client: buildClient builds a CastClientImpl from the context,
 * looper, client settings and connection listeners it receives.
 */
package cast.internal;

import android.content.Context;
import android.os.Looper;

import com.google.android.gms.common.api.Api;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.internal.ClientSettings;

final class CastClientBuilder extends Api.AbstractClientBuilder {
    CastClientBuilder() {
    }

    @Override // com.google.android.gms.common.api.Api.AbstractClientBuilder
    public final Api.Client buildClient(Context context, Looper looper, ClientSettings clientSettings, Object obj,
            GoogleApiClient.ConnectionCallbacks connectionCallbacks,
            GoogleApiClient.OnConnectionFailedListener connectionFailedListener) {
        // Options arrive as a plain Object, and the cast pins them to NoOptions, matching the Api
        // declared in CastApiClient.
        Api.ApiOptions.NoOptions options = (Api.ApiOptions.NoOptions) obj;
        return new CastClientImpl(context, looper, clientSettings, connectionCallbacks, connectionFailedListener);
    }
}
