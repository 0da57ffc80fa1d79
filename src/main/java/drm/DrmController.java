/*
 * Drives start-up of the Panaccess DRM: initAndLogin initialises the library on a background
 * thread and then logs in, and requestStreamingLicense hands a key and pin to a
 * StreamingLicenseJob. Outcomes are posted to EventQueue under the source PanExoMain. These
 * include DRMINIT_FAILED and DRM_NOT_INITIALIZED, plus LOGIN_OK, LOGIN_FAILED or LOGIN_TIMEOUT
 * from the login check. Login needs init to have finished, which initAndLogin ensures by calling
 * it after init on the same thread.
 */
package drm;

import android.content.Context;
import android.util.Log;

import com.panaccess.android.drm.CasError;
import com.panaccess.android.drm.DrmException;
import com.panaccess.android.drm.ICasFunctionCaller;
import com.panaccess.android.drm.PanaccessDrm;

import org.json.JSONObject;

public class DrmController {
	
	private StreamingLicenseJob  streamingLicenseJob;
	private Context context;
	
	public DrmController(Context context) {
		this.context = context;
	}

	public void initAndLogin(final String username, final String password){

		Log.i("pandrmtest","Initializing Panaccess DRM ...");
		// An already initialised library returns at once, so this call makes no login attempt
		// either.
		if (PanaccessDrm.getInst().isInitialized()) {
			Log.i("pandrmtest","Already initialized");
			return;
		}

		Thread thread = new Thread(new Runnable() {
			@Override
			public void run() {

				// On DrmException, a DRMINIT_FAILED event is posted and login is skipped.
				try {
					Log.i("pandrmtest","starting PanaccessDrm.init(), serial: " + PanaccessDrm.getInst().getBoxSerial());
					PanaccessDrm.getInst().init(context, "Panaccess", "Generic", "3.5.4r", "KitKat", "cvsys", "tvalpha", 7);
					Log.i("pandrmtest","PanaccessDrm.init() finished, fwver: " + "3.5.0");

				} catch (DrmException e) {

					// Initialization failed
					e.printStackTrace();

					EventQueue.enqueue("PanExoMain", "DRMINIT_FAILED", null);

					return;
				}
				// Reached only after init succeeded, still on the background thread.
				login(username, password);
			}
		});

		thread.start();
	}

	/**
	 * Can also be called directly; it posts DRM_NOT_INITIALIZED and returns when the library has
	 * not been set up.
	 */
	public void login(String username, String password){
		try {
			Log.i("pandrmtest","Calling PanaccessDrm.isInitialized");
			if (!PanaccessDrm.getInst().isInitialized()) {
				EventQueue.enqueue("PanExoMain", "DRM_NOT_INITIALIZED", null);
				return;
			}
			Log.i("pandrmtest","is initialized");
			Log.i("pandrmtest","TryingLogin");
			// A DrmException while storing the credentials is printed, and execution continues to
			// the verification below.
			PanaccessDrm.getInst().setLoginCredentials(username , password);

		} catch (DrmException e) {
			e.printStackTrace();
		}

		// The CAS answer comes back through one of these three callbacks, each posting its own
		// event; a failure sends the CasError code as payload text.
		ICasFunctionCaller caller = new ICasFunctionCaller() {

			@Override
			public void onFailure(CasError arg0) {
				// Cas call failed
				// Error details are in arg0

				EventQueue.enqueue("PanExoMain", "LOGIN_FAILED",
						"Error code: " + arg0.code);
				Log.i("pandrmtest","falhou");
			}

			@Override
			public void onSuccess(JSONObject params) {
				// Cas call successful
				// Answer received are in the params JSON object (if any is expected)

				// Notify listeners
				EventQueue.enqueue("PanExoMain", "LOGIN_OK", null);
				Log.i("pandrmtest","ok");
			}

			@Override
			public void onTimeout() {
				// Timeout waiting CAS answer

				EventQueue.enqueue("PanExoMain", "LOGIN_TIMEOUT", null);
				Log.i("pandrmtest","timeout");
			}

		};

		int timeout = 0;

		// Execute
		PanaccessDrm.getInst().verifyLoginCredentials(caller, "", timeout, 0);
	}
	
	/**
	 * Each call replaces the stored job with a new one; sendStreamingLicense returns at once and
	 * does its work on its own thread.
	 */
	public void requestStreamingLicense(String licenseKey, String pin) {

	
	streamingLicenseJob = new  StreamingLicenseJob();
	streamingLicenseJob.setLicenseKey(licenseKey);
	streamingLicenseJob.setPin(pin);
	streamingLicenseJob.sendStreamingLicense();
	}

}
