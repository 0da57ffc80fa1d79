// Stand-in for com.google.firebase.ml.vision.FirebaseVision of Firebase ML Kit (not served): hands out the barcode
// detector (see FirebaseVisionBarcodeDetector, a stand-in for the device's scanner).
package com.google.firebase.ml.vision;

import com.google.firebase.ml.vision.barcode.FirebaseVisionBarcodeDetector;
import com.google.firebase.ml.vision.barcode.FirebaseVisionBarcodeDetectorOptions;

public class FirebaseVision {

    private static final FirebaseVision INSTANCE = new FirebaseVision();

    public static FirebaseVision getInstance() {
        return INSTANCE;
    }

    public FirebaseVisionBarcodeDetector getVisionBarcodeDetector(FirebaseVisionBarcodeDetectorOptions options) {
        return new FirebaseVisionBarcodeDetector(options);
    }
}
