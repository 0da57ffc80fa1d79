// Stand-in for the Panaccess DRM SDK (a device's DRM, not served by any registry): only what drm/ and the player call.
package com.panaccess.android.drm;

/** An error answered by the conditional-access system. */
public class CasError {
    public final int code;
    public final String message;
    public final String tag;

    public CasError(int code, String message, String tag) {
        this.code = code;
        this.message = message;
        this.tag = tag;
    }
}
