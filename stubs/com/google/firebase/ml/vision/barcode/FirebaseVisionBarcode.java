// Stand-in for com.google.firebase.ml.vision.barcode.FirebaseVisionBarcode of Firebase ML Kit (not served): a barcode
// found in a frame, with the text it holds.
package com.google.firebase.ml.vision.barcode;

public class FirebaseVisionBarcode {

    public static final int FORMAT_QR_CODE = 256;

    private final int format;
    private final String rawValue;

    FirebaseVisionBarcode(int format, String rawValue) {
        this.format = format;
        this.rawValue = rawValue;
    }

    public int getFormat() {
        return format;
    }

    public String getRawValue() {
        return rawValue;
    }
}
