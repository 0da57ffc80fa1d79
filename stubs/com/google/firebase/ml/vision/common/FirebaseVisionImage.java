// Stand-in for com.google.firebase.ml.vision.common.FirebaseVisionImage of Firebase ML Kit (not served): a frame to scan.
package com.google.firebase.ml.vision.common;

import android.graphics.Bitmap;

public class FirebaseVisionImage {

    private final Bitmap bitmap;

    private FirebaseVisionImage(Bitmap bitmap) {
        this.bitmap = bitmap;
    }

    public static FirebaseVisionImage fromBitmap(Bitmap bitmap) {
        return new FirebaseVisionImage(bitmap);
    }
}
