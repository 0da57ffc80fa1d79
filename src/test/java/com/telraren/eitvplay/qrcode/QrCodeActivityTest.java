package com.telraren.eitvplay.qrcode;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.hardware.Camera;
import android.view.ViewGroup;

import com.google.firebase.ml.vision.barcode.FirebaseVisionBarcodeDetector;
import com.telraren.eitvplay.AppDriver;
import com.telraren.eitvplay.userinterface.activities.MainActivity;
import com.telraren.eitvplay.userinterface.activities.SplashActivity;
import com.telraren.netondaplay.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowCamera;
import org.robolectric.util.ReflectionHelpers;

import cloudserver.EitvCloudServer;

/** The QR-code entry (QrCodeActivity), opened from the launcher, against the stand-in server. */
@RunWith(RobolectricTestRunner.class)
public class QrCodeActivityTest {

    private EitvCloudServer server;

    @Before
    public void startServer() throws Exception {
        server = AppDriver.startServer();
        // the device's cameras: the back one the screen opens, and the front one whose orientation it reads
        for (int facing : new int[]{Camera.CameraInfo.CAMERA_FACING_BACK, Camera.CameraInfo.CAMERA_FACING_FRONT}) {
            Camera.CameraInfo info = new Camera.CameraInfo();
            info.facing = facing;
            // Each camera is registered with its facing as its id, so id 0 is the back camera and
            // id 1 the front.
            ShadowCamera.addCameraInfo(facing, info);
        }
    }

    @After
    public void stopServer() {
        AppDriver.stopServer(server);
        // The shadow's camera list is static, so it is cleared here or the next test would start
        // with these cameras.
        ShadowCamera.clearCameraInfo();
    }

    @Test
    public void aScannedInstanceNameLoadsTheInstanceAndStartsTheSplash() throws Exception {
        // The activity is launched as the launcher does, with ACTION_MAIN and CATEGORY_LAUNCHER.
        Intent launcher = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                .setClass(RuntimeEnvironment.getApplication(), QrCodeActivity.class);
        QrCodeActivity qr = AppDriver.launch(QrCodeActivity.class, launcher);
        // the system's screen asks for the camera; the user allows it and the preview starts
        assertEquals(PackageManager.ACTION_REQUEST_PERMISSIONS, shadowOf(qr).getNextStartedActivity().getAction());
        assertEquals(Manifest.permission.CAMERA, shadowOf(qr).getLastRequestedPermission().requestedPermissions[0]);
        // The permission is granted in the shadow application before the callback, so later
        // permission checks by the screen pass too.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA);
        qr.onRequestPermissionsResult(1234, new String[]{Manifest.permission.CAMERA}, new int[]{PackageManager.PERMISSION_GRANTED});
        ViewGroup preview = qr.findViewById(R.id.camera_preview);
        // Exactly one child, the camera preview, is added after the grant.
        assertEquals(1, preview.getChildCount());

        // a frame with the instance's QR code in front of the camera
        Camera camera = ReflectionHelpers.getField(preview.getChildAt(0), "camera");
        // The frame is one YUV 4:2:0 preview frame of width × height × 3 / 2 bytes. For example,
        // 640×480 gives 460800.
        Camera.Size size = camera.getParameters().getPreviewSize();
        // This makes the detector find a QR code with this text in the next frame.
        FirebaseVisionBarcodeDetector.showQrCodeForTest("portal");
        shadowOf(camera).invokePreviewCallback(new byte[size.width * size.height * 3 / 2]);

        Activity splash = AppDriver.follow(qr, 10000);
        assertTrue(splash instanceof SplashActivity);
        // The QR screen finishes itself once it has started the splash.
        assertTrue(qr.isFinishing());
        // The scanned name loads the instance through /info.
        assertTrue(server.requests().stream().anyMatch(r -> r.startsWith("GET /info")));
        // the splash goes on with the loaded instance to the main screen
        assertTrue(AppDriver.follow(splash, 10000) instanceof MainActivity);
    }
}
