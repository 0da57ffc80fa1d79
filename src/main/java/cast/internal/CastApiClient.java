/*
 * GoogleApi client whose readStatuses call is turned into a Task. The static key, builder and Api
 * definition tie the API name to CastClientBuilder, which creates the CastClientImpl that queued
 * calls run against. ReadStatusesCall then issues the remote request, and its callback completes
 * the returned Task.
 */
package cast.internal;

import android.content.Context;

import com.google.android.gms.common.api.Api;
import com.google.android.gms.common.api.GoogleApi;
import com.google.android.gms.common.api.internal.TaskApiCall;

import com.google.android.gms.cast.CastFeatures;
import com.google.android.gms.tasks.Task;

public final class CastApiClient extends GoogleApi {
    private static final Api.ClientKey<CastClientImpl> clientKey = new Api.ClientKey<>();
    private static final Api.AbstractClientBuilder<CastClientImpl, Api.ApiOptions.NoOptions> clientBuilder = new CastClientBuilder();
    private static final Api<Api.ApiOptions.NoOptions> API = new Api<>("CastApi.API", clientBuilder, clientKey);

    public CastApiClient(Context context) {
        super(context, API, Api.ApiOptions.NO_OPTIONS, GoogleApi.Settings.DEFAULT_SETTINGS);
    }

    public final Task readStatuses(String[] strArr) {
        // The call is declared as needing CastFeatures.READ_STATUSES, and because auto-resolution
        // is off, a missing feature is not resolved automatically.
        return doRead(TaskApiCall.builder().run(new ReadStatusesCall(this, strArr)).setFeatures(CastFeatures.READ_STATUSES).setAutoResolveMissingFeatures(false).setMethodKey(8425).build());
    }
}
