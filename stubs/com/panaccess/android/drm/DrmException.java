// Stand-in for the Panaccess DRM SDK (a device's DRM, not served by any registry): only what drm/ and the player call.
package com.panaccess.android.drm;

public class DrmException extends Exception {
    public DrmException(String message) {
        super(message);
    }
}
