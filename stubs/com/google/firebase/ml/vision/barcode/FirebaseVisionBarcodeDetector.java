// Stand-in for com.google.firebase.ml.vision.barcode.FirebaseVisionBarcodeDetector of Firebase ML Kit (not served).
// It reads no pictures: like a camera device, it hands over only the barcodes a test puts in front of it
// (showQrCodeForTest), once, in the next frame it is given; every other frame holds no barcode.
package com.google.firebase.ml.vision.barcode;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;
import com.google.firebase.ml.vision.common.FirebaseVisionImage;

import java.util.ArrayList;
import java.util.List;

public class FirebaseVisionBarcodeDetector {

    private static final List<FirebaseVisionBarcode> inFront = new ArrayList<>();

    private final FirebaseVisionBarcodeDetectorOptions options;

    public FirebaseVisionBarcodeDetector(FirebaseVisionBarcodeDetectorOptions options) {
        this.options = options;
    }

    /** Puts a QR code holding the text in front of the camera, for the next frame. */
    public static synchronized void showQrCodeForTest(String text) {
        inFront.add(new FirebaseVisionBarcode(FirebaseVisionBarcode.FORMAT_QR_CODE, text));
    }

    /** The barcodes of the frame, of the formats the options ask for. */
    public Task<List<FirebaseVisionBarcode>> detectInImage(FirebaseVisionImage image) {
        List<FirebaseVisionBarcode> found = new ArrayList<>();
        synchronized (FirebaseVisionBarcodeDetector.class) {
            for (FirebaseVisionBarcode barcode : inFront) {
                if ((barcode.getFormat() & options.formats) != 0) {
                    found.add(barcode);
                }
            }
            inFront.clear();
        }
        return Tasks.forResult(found);
    }
}
