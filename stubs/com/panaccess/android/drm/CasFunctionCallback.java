// Stand-in for the Panaccess DRM SDK (a device's DRM, not served by any registry): only what drm/ and the player call.
package com.panaccess.android.drm;

import org.json.JSONObject;

/** A caller that keeps the answer, for a thread that waits for it. */
public class CasFunctionCallback implements ICasFunctionCaller {
    private boolean done;
    private boolean timedOut;
    private CasError casError;
    private JSONObject answer;

    @Override
    public synchronized void onFailure(CasError error) {
        casError = error;
        done = true;
        notifyAll();
    }

    @Override
    public synchronized void onSuccess(JSONObject params) {
        answer = params;
        done = true;
        notifyAll();
    }

    @Override
    public synchronized void onTimeout() {
        timedOut = true;
        done = true;
        notifyAll();
    }

    public synchronized void waitForCallback() {
        while (!done) {
            try {
                wait();
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
                return;
            }
        }
    }

    public synchronized boolean hasTimedOut() {
        return timedOut;
    }

    public synchronized CasError getCasError() {
        return casError;
    }

    public synchronized JSONObject getAnswer() {
        return answer;
    }
}
