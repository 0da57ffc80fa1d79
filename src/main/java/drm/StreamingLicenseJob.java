/*
 * Set the key and pin, then call sendStreamingLicense, which starts a worker thread that calls the
 * DRM function setStreamingLicense and blocks on its callback. Timeouts, CAS errors and null
 * answers are only logged. A non-null answer posts SETSTREAMINGLICENSE_DONE to EventQueue.
 */
package drm;

import android.util.Log;

import com.panaccess.android.drm.CasError;
import com.panaccess.android.drm.CasFunctionCallback;
import com.panaccess.android.drm.PanaccessDrm;

import java.util.HashMap;

import org.json.JSONObject;

/**
 * Job that sends a streaming license key and pin to the CAS
 */

public class StreamingLicenseJob {

    private static String logTag = "JobSetStreamingLicense";

    private String licenseKey = "";
    private String pin = "";

    public void sendStreamingLicense() {

	// A null or empty key stops here with no thread started; the pin may stay empty.
	if (licenseKey == null || licenseKey.isEmpty()) {
	    Log.e(logTag, "No license key set");
	    return;
	}

	Thread thread = new Thread(new Runnable() {

	    @Override
	    public void run() {

		CasFunctionCallback callback = new CasFunctionCallback();

		HashMap<String, String> kvParameters = new HashMap<String, String>();
		kvParameters.put("licenseKey", licenseKey);
		kvParameters.put("pin", pin);

		// The waitForCallback below blocks only this worker thread until the callback has an
		// outcome.
		PanaccessDrm.getInst().callCasFunction(callback, "setStreamingLicense", kvParameters, null, 0, 10 * 1000);

		// Blocking waiting for result
		callback.waitForCallback();

		// Outcomes are checked in order: timeout first, then a CAS error, then the answer itself.
		if (callback.hasTimedOut()) {

		    Log.e(logTag, "Timeout get streaming licenses");
		}
		else if (callback.getCasError() != null) {

		    CasError error = callback.getCasError();
		    Log.e(logTag, "CAS error: " + error.message + ", tag: " + error.tag
			    + ", code: " + error.code);
		}
		else {

		    final JSONObject casAnswer = callback.getAnswer();

		    if (casAnswer == null) {

			Log.e(logTag, "Null json object");
		    }
		    else {

			Log.i(logTag, "set streaming license response: " + casAnswer.toString());

			// Notify that the streaming license was set
			EventQueue.enqueue("PanExoMain", "SETSTREAMINGLICENSE_DONE", null);
		    }
		}
	    }
	});

	thread.start();
    }

    public void setLicenseKey(String licenseKey) {

	this.licenseKey = licenseKey;
    }

    public void setPin(String pin) {

	this.pin = pin;
    }
}
