// Stand-in for the Cast SDK's GmsClient of the Cast service (obfuscated in the served aar): binds the
// ICastService and hands it out as a CastServiceProxy.
package cast.internal;

import android.content.Context;
import android.os.IBinder;
import android.os.Looper;

import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.internal.ClientSettings;
import com.google.android.gms.common.internal.GmsClient;

public final class CastClientImpl extends GmsClient<CastServiceProxy> {
    CastClientImpl(Context context, Looper looper, ClientSettings settings,
                   GoogleApiClient.ConnectionCallbacks connectionCallbacks,
                   GoogleApiClient.OnConnectionFailedListener connectionFailedListener) {
        super(context, looper, 161, settings, connectionCallbacks, connectionFailedListener);
    }

    @Override
    protected CastServiceProxy createServiceInterface(IBinder binder) {
        return new CastServiceProxy(binder);
    }

    @Override
    protected String getServiceDescriptor() {
        return "com.google.android.gms.cast.internal.ICastService";
    }

    @Override
    protected String getStartServiceAction() {
        return "com.google.android.gms.cast.service.BIND_CAST_DEVICE_CONTROLLER_SERVICE";
    }
}
