// Stand-in for the Panaccess DRM SDK (a device's DRM, not served by any registry): only what drm/ and the player call.
package com.panaccess.android.drm;

import org.json.JSONObject;

/** The answer of one call to the conditional-access system. */
public interface ICasFunctionCaller {
    void onFailure(CasError error);

    void onSuccess(JSONObject params);

    void onTimeout();
}
