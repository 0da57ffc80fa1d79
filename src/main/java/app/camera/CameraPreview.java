/*
 * Shows a camera preview on a SurfaceView and runs an ML Kit barcode detector on preview frames,
 * passing each successful detection list to the callback given at construction. The camera is
 * bound to the surface in the constructor and again in surfaceCreated, which starts the preview;
 * surfaceChanged stops and restarts it. Frames arrive through onPreviewFrame, at most one per
 * second is analysed, and results reach the callback asynchronously instead of being returned.
 */
package app.camera;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.ImageFormat;
import android.graphics.Rect;
import android.graphics.YuvImage;
import android.hardware.Camera;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.util.List;

import com.google.android.gms.tasks.OnSuccessListener;
import com.google.firebase.ml.vision.FirebaseVision;
import com.google.firebase.ml.vision.barcode.FirebaseVisionBarcode;
import com.google.firebase.ml.vision.barcode.FirebaseVisionBarcodeDetector;
import com.google.firebase.ml.vision.barcode.FirebaseVisionBarcodeDetectorOptions;
import com.google.firebase.ml.vision.common.FirebaseVisionImage;

public class CameraPreview extends SurfaceView implements SurfaceHolder.Callback, Camera.PreviewCallback {
    private Camera camera;
    private SurfaceHolder holder;

    /**
     * Built once in the constructor and reused for every analysed frame.
     */
    private FirebaseVisionBarcodeDetector detector;

    private final int frameIntervalMs = 1000;
    /**
     * Starts at zero, so the first frame after construction is always analysed.
     */
    private long lastFrameTime = 0;

    private OnSuccessListener<List<FirebaseVisionBarcode>> resultCallback;

    public CameraPreview(Context context, Camera camera, OnSuccessListener<List<FirebaseVisionBarcode>> resultCallback) {
        super(context);
        this.camera = camera;
        this.resultCallback = resultCallback;

        this.holder = getHolder();
        this.holder.addCallback(this);

        try {
            // The surface may not exist yet at this point, so surfaceCreated repeats this binding
            // and then starts the preview.
            camera.setPreviewDisplay(this.getHolder());
            camera.setPreviewCallback(this);
        } catch (IOException e) {
            e.printStackTrace();
        }

        FirebaseVisionBarcodeDetectorOptions options = new FirebaseVisionBarcodeDetectorOptions.Builder()
                .setBarcodeFormats(256)
                .build();

        detector = FirebaseVision.getInstance().getVisionBarcodeDetector(options);
    }

    @Override
    public void onPreviewFrame(byte[] data, Camera camera) {
        // Only analyse at most one frame per interval
        if (System.currentTimeMillis() - lastFrameTime < frameIntervalMs) {
            return;
        }

        // The timestamp is taken before the conversion, so the interval runs from the start of one
        // analysed frame to the next.
        lastFrameTime = System.currentTimeMillis();
        try {
            // The preview size is read on every frame so that the JPEG rectangle matches the
            // buffer, which is decoded as NV21, the camera's default preview format.
            Camera.Parameters parameters = camera.getParameters();
            int width = parameters.getPreviewSize().width;
            int height = parameters.getPreviewSize().height;

            ByteArrayOutputStream byteArrayOutputStream = new ByteArrayOutputStream();

            Rect rect = new Rect(0, 0, width, height);
            YuvImage yuvImage = new YuvImage(data, ImageFormat.NV21, width, height, null);
            // The frame is encoded as JPEG at quality 20 and decoded back into a Bitmap, because
            // FirebaseVisionImage.fromBitmap takes a Bitmap; the low quality keeps the byte buffer
            // small.
            yuvImage.compressToJpeg(rect, 20, byteArrayOutputStream);

            Bitmap bitmap = BitmapFactory.decodeByteArray(byteArrayOutputStream.toByteArray(), 0, byteArrayOutputStream.size());

            FirebaseVisionImage image = FirebaseVisionImage.fromBitmap(bitmap);
            // Detection runs asynchronously and only success results reach resultCallback; an
            // exception during the conversion is printed and that frame is dropped.
            detector.detectInImage(image).addOnSuccessListener(resultCallback);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void surfaceCreated(SurfaceHolder holder) {
        try {
            camera.setPreviewDisplay(holder);
            camera.setPreviewCallback(this);
            camera.startPreview();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
        // This checks the view's own holder, not the argument; with no surface there is nothing to
        // restart.
        if (this.holder.getSurface() == null) {
            return;
        }

        try {
            // Stopping a preview that was never started can throw, and that is ignored so that the
            // restart below still runs.
            camera.stopPreview();
        } catch (Exception e) {}

        try {
            camera.setPreviewDisplay(this.holder);
            camera.setPreviewCallback(this);
            camera.startPreview();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {

    }
}
