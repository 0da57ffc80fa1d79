/*
 * Scans a QR code with the back camera, treats its text as a server name, and asks that server for
 * instance info; a valid Instance reply opens the splash screen. onCreate holds a dim wake lock
 * and either starts the camera at once or first requests camera permission, starting it once the
 * grant arrives. The activity is passed to CameraPreview as its success listener, so decoded
 * barcodes arrive in onSuccess, which stops the preview and starts the request. On an invalid
 * code, an error dialog appears and its callback re-adds the preview so scanning can resume.
 */
package com.telraren.eitvplay.qrcode;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.hardware.Camera;
import android.os.Bundle;
import android.os.PowerManager;
import android.util.Log;
import android.view.Surface;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ProgressBar;
import android.widget.Toast;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.fragment.app.Fragment;

import app.camera.CameraPreview;
import app.dialogs.DialogHelper;
import app.ui2.BaseActivity;

import com.telraren.eitvcloudapi.model.instance.Instance;
import com.telraren.eitvcloudapi.network.HttpRequester;
import com.telraren.eitvplay.EitvApplication;
import com.telraren.eitvplay.userinterface.activities.SplashActivity;
import com.telraren.netondaplay.R;

import java.util.List;

import retrofit2.Callback;
import retrofit2.Call;
import retrofit2.Response;

import com.google.firebase.ml.vision.barcode.FirebaseVisionBarcode;

import com.google.android.gms.tasks.OnSuccessListener;

public class QrCodeActivity extends BaseActivity implements OnSuccessListener<List<FirebaseVisionBarcode>> {

  private Camera camera;
  /**
   * Request code matched in onRequestPermissionsResult. It must be a constant to serve as a switch
   * case label.
   */
  private final int permissionRequestCode = 1234;
  private ProgressBar progressBar;
  private PowerManager.WakeLock wakeLock;

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.camera_preview_layout);

    PowerManager pm = (PowerManager) getSystemService(Context.POWER_SERVICE);
    if (pm != null) {
      wakeLock = pm.newWakeLock(PowerManager.SCREEN_DIM_WAKE_LOCK, this.getString(R.string.app_name));
      // The timeout ends the lock after ten minutes even if onDestroy does not release it first.
      wakeLock.acquire(10 * 60 * 1000L /*10 minutes*/);
    }

    progressBar = findViewById(R.id.camera_progress);
    progressBar.setVisibility(View.GONE);

    AppCompatImageView close = findViewById(R.id.camera_close_btn);
    close.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        finish();
      }
    });

    if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.M) {
      String permission = Manifest.permission.CAMERA;
      if (checkSelfPermission(permission) != PackageManager.PERMISSION_GRANTED) {
        requestPermissions(new String[]{ permission }, permissionRequestCode);
        // Returning here defers startCamera until onRequestPermissionsResult reports a grant.
        return;
      }
    }

    startCamera();
  }

  /**
   * Base-class hooks are left empty, so this screen has no loading state, fragment display,
   * restart or cookie handling.
   */
  @Override
  public void setLoading(boolean show) {
  }

  @Override
  public void showFragment(Fragment fragment) {
  }

  @Override
  public void restartActivity() {
  }

  @Override
  public void onCookiesCleanup() {
  }

  @Override
  protected void onDestroy() {
    if (wakeLock != null && wakeLock.isHeld()) {
      wakeLock.release();
    }
    // camera is still null if it never opened, for example after a denied permission or a failed
    // open. The catch absorbs the resulting exception so super.onDestroy still runs.
    try {
      camera.stopPreview();
      camera.release();
    } catch (Exception e) {
      e.printStackTrace();
    }
    super.onDestroy();
  }

  @Override
  public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
    super.onRequestPermissionsResult(requestCode, permissions, grantResults);
    switch (requestCode) {
      case permissionRequestCode: {
        // An empty grantResults array means the request was interrupted, and it is handled the
        // same as a denial.
        if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
          startCamera();
        } else {
          Toast.makeText(this, "camera permission denied", Toast.LENGTH_LONG).show();
        }
      }
    }
  }

  private void addPreview() {
    FrameLayout preview = findViewById(R.id.camera_preview);
    // Clearing first means re-adding the preview after an error dialog does not stack a second
    // preview view.
    preview.removeAllViews();
    CameraPreview cameraPreview = new CameraPreview(this, camera, this);
    preview.addView(cameraPreview);
  }

  private void openSplash() {
    startActivity(new Intent(this, SplashActivity.class));
    finish();
  }

  private void startCamera() {
    try {
      camera = Camera.open(); // attempt to get a Camera instance

      Camera.CameraInfo info = new Camera.CameraInfo();
      // Orientation is read for camera index CAMERA_FACING_BACK, which matches the camera that
      // Camera.open() returns.
      Camera.getCameraInfo(Camera.CameraInfo.CAMERA_FACING_BACK, info);

      int degrees = 0;
      int rotation = getWindowManager().getDefaultDisplay().getRotation();

      switch (rotation) {
        case Surface.ROTATION_0: degrees = 0;  break;
        case Surface.ROTATION_90: degrees = 90; break;
        case Surface.ROTATION_180: degrees = 180;break;
        case Surface.ROTATION_270: degrees = 270;break;
      }

      // Example for a back camera with orientation 90: at display rotation 0 the angle is (90 - 0
      // + 360) % 360 = 90, and at rotation 90 it is (90 - 90 + 360) % 360 = 0.
      int angle = 0;

      if (info.facing == Camera.CameraInfo.CAMERA_FACING_FRONT) {
        angle = (info.orientation + degrees) % 360;
        // compensate the mirror
        angle = (360 - angle) % 360;
      } else {
        // back-facing
        angle = (info.orientation - degrees + 360) % 360;
      }

      camera.setDisplayOrientation(angle);
      Camera.Parameters parameters = camera.getParameters();
      // Continuous-picture focus is set only when the device lists it as supported.
      if (parameters.getSupportedFocusModes().contains(
              Camera.Parameters.FOCUS_MODE_CONTINUOUS_PICTURE)) {
        parameters.setFocusMode(Camera.Parameters.FOCUS_MODE_CONTINUOUS_PICTURE);
      }
      camera.setParameters(parameters);

      addPreview();
    } catch (Exception e) {
      e.printStackTrace();
      showAlertDialog(null, e.getMessage());
    }
  }

  private void showErrorDialog(String title) {
    Runnable runnable = new Runnable() {
      @Override
      public void run() {
        showPreview(QrCodeActivity.this);
      }
    };
    // The spinner is hidden before the dialog appears. Dismissing the dialog re-adds the preview
    // through showPreview.
    progressBar.setVisibility(View.GONE);
    DialogHelper.showErrorDialogWithCallback(this, null, title, runnable);
  }

  private void stopPreview() {
    try {
      camera.stopPreview();
    } catch (Exception e) {
      e.printStackTrace();
    }
  }

  private void fetchInstanceInfo(String serverName) {
    progressBar.setVisibility(View.VISIBLE);
    // The scanned text is set as HttpRequester's server name before the request, so the instance
    // info is fetched from that server.
    HttpRequester.setServerName(serverName);
    HttpRequester.requestInstanceInfo(new Callback() {
      @Override
      public void onFailure(Call call, Throwable e) {
        reportInvalidCode(QrCodeActivity.this, "N\u00e3o \u00e9 um QR Code v\u00e1lido!");
      }

      @Override
      public void onResponse(Call call, Response response) {
        // Only a successful response with an Instance body counts as valid. Any other body, an
        // HTTP error or a network failure shows the same invalid-code dialog.
        if (response.isSuccessful() && response.body() instanceof Instance) {
          goToSplash(QrCodeActivity.this);
        } else {
          reportInvalidCode(QrCodeActivity.this, "N\u00e3o \u00e9 um QR Code v\u00e1lido!");
        }
      }
    });
  }

  @Override
  public void onSuccess(List<FirebaseVisionBarcode> textBlocks) {
    String rawValue = null;
    try {
      // Only the first detected barcode is used. An empty list does nothing and the preview keeps
      // running.
      if (textBlocks.size() > 0) {
        rawValue = textBlocks.get(0).getRawValue();
        Log.d("PREVIEW", "rawValue: " + rawValue);
        Toast.makeText(EitvApplication.getApplicationInstance(), rawValue, Toast.LENGTH_SHORT).show();
        // The preview is stopped before the request so no more frames are scanned while it is
        // pending.
        stopPreview();
        fetchInstanceInfo(rawValue);
      }
    } catch (Exception e) {
      showErrorDialog(e.getMessage());
    }
  }

  /**
   * These static helpers give the anonymous callbacks a named route to the private instance
   * methods.
   */
  static void reportInvalidCode(QrCodeActivity activity, String title) {
    activity.showErrorDialog(title);
  }

  static void goToSplash(QrCodeActivity activity) {
    activity.openSplash();
  }

  static void showPreview(QrCodeActivity activity) {
    activity.addPreview();
  }
}
