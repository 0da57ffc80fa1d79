// Stand-in for the Panaccess DRM SDK (a device's DRM and its licence server, not served by any registry): only what
// drm/ and the player call. Standing in for a licence server, it always refuses streaming licences.
package com.panaccess.android.drm;

import android.content.Context;

import org.json.JSONObject;

import java.util.Map;

public class PanaccessDrm {
    private static final PanaccessDrm INSTANCE = new PanaccessDrm();

    private boolean initialized;
    private String username;
    private String password;

    public static PanaccessDrm getInst() {
        return INSTANCE;
    }

    public synchronized boolean isInitialized() {
        return initialized;
    }

    public String getBoxSerial() {
        return "stand-in";
    }

    public synchronized void init(Context context, String vendor, String model, String firmware, String os, String operator,
                                  String network, int version) throws DrmException {
        if (context == null) {
            throw new DrmException("no context");
        }
        initialized = true;
    }

    public synchronized void setLoginCredentials(String username, String password) throws DrmException {
        if (!initialized) {
            throw new DrmException("not initialized");
        }
        this.username = username;
        this.password = password;
    }

    /** Accepts the credentials set on this device when there are any. */
    public void verifyLoginCredentials(ICasFunctionCaller caller, String extra, int timeout, int flags) {
        if (username != null && !username.isEmpty() && password != null && !password.isEmpty()) {
            caller.onSuccess(new JSONObject());
        } else {
            caller.onFailure(new CasError(401, "no login credentials", "login"));
        }
    }

    /** Every call asks the licence server, which refuses. */
    public void callCasFunction(ICasFunctionCaller caller, String function, Map<String, String> parameters, Object extra,
                                int flags, int timeoutMs) {
        caller.onFailure(new CasError(403, "streaming licence refused", function));
    }

    /** Descrambling a stream needs its streaming licence, which the licence server refuses: an error code. */
    public int openTSDescrambler(String url, int mode) {
        return -403;
    }

    public int closeTSDescrambler(int descramblerId) {
        return 0;
    }

    public int enqueueDequeueTSDescrData(int descramblerId, byte[] data, int length) {
        return -403;
    }
}
