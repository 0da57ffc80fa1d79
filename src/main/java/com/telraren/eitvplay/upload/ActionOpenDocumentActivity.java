/*
 * Lets the user either pick a file in the system document picker or take a photo, then returns the
 * choice to the caller as an UploadData extra. The caller may pass an UploadData and an image-only
 * flag. The picker uses request code 1, camera capture uses 2 and the camera permission request
 * uses 3. onActivityResult fills in the path, display name and MIME type and sets RESULT_OK, and
 * it finishes the activity on every result, so a cancel returns no data.
 */
package com.telraren.eitvplay.upload;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.provider.OpenableColumns;
import android.util.Log;
import android.view.View;
import android.widget.ImageButton;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.core.content.FileProvider;

import com.telraren.eitvcloudapi.model.UploadData;
import com.telraren.netondaplay.R;

import files.FileUtils;

import java.io.File;
import java.io.IOException;

public class ActionOpenDocumentActivity extends AppCompatActivity {

  private UploadData uploadData;
  /**
   * Temporary JPEG created by captureImage. Once it is set, onActivityResult treats the result as
   * a camera photo and names the upload after this file.
   */
  private File imageFile;
  /**
   * FileProvider content URI given to the camera app as its output target and reused for the media
   * scan broadcast.
   */
  private Uri imageUri;
  private boolean imageOnly;

  @Override
  public void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.upload_file_dialog);
    uploadData = (UploadData) getIntent().getSerializableExtra("UPLOAD_DATA");
    imageOnly = getIntent().getBooleanExtra("UPLOAD_DATA_TYPE_ONLY_IMAGE", false);
    ImageButton archiveButton = findViewById(R.id.archive_icon);
    ImageButton cameraButton = findViewById(R.id.camera_icon);
    archiveButton.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        try {
          Intent intent = new Intent(Intent.ACTION_OPEN_DOCUMENT);
          intent.addCategory(Intent.CATEGORY_OPENABLE);
          intent.setType("*/*");
          String[] mimeTypes;
          if (imageOnly) {
            mimeTypes = new String[]{ "image/*" };
          } else {
            mimeTypes = new String[]{ "application/msword",
                                                 "application/vnd.openxmlformats-officedocument.wordprocessingml.document",
                                                 "application/vnd.ms-powerpoint",
                                                 "application/vnd.openxmlformats-officedocument.presentationml.presentation",
                                                 "application/vnd.ms-excel",
                                                 "application/vnd.openxmlformats-officedocument.spreadsheetml.sheet",
                                                 "text/plain",
                                                 "application/pdf",
                                                 "image/*",
                                                 "video/*"
             };
          }

          intent.putExtra(Intent.EXTRA_MIME_TYPES, mimeTypes);

          startActivityForResult(Intent.createChooser(intent, "Select a File to Upload"), 1);
        } catch (Exception e) {
          e.printStackTrace();
        }
      }
    });
    cameraButton.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        try {
          // If permission is missing, the request is made and the second check normally fails, so
          // capture then starts from onRequestPermissionsResult. If permission was already
          // granted, capture starts immediately.
          if (ContextCompat.checkSelfPermission(ActionOpenDocumentActivity.this, Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED) {
            ActivityCompat.requestPermissions(ActionOpenDocumentActivity.this, new String[]{ Manifest.permission.CAMERA }, 3);
          }
          if (ContextCompat.checkSelfPermission(ActionOpenDocumentActivity.this, Manifest.permission.CAMERA) == PackageManager.PERMISSION_GRANTED) {
            ActionOpenDocumentActivity.this.captureImage();
          }
        } catch (Exception e) {
          e.printStackTrace();
        }
      }
    });
  }

  @Override
  public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
    if (requestCode == 3 && grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
      captureImage();
    }
  }

  private void captureImage() {
    Context applicationContext = getApplicationContext();
    File storageDir = applicationContext.getExternalFilesDir(Environment.DIRECTORY_PICTURES);
    try {
      // createTempFile inserts a unique part between "pic" and ".jpg". The directory is the
      // app-specific external pictures folder.
      imageFile = File.createTempFile("pic", ".jpg", storageDir);
    } catch (IOException e) {
      e.printStackTrace();
    }
    // The authority is the package name plus ".provider" and has to match a FileProvider declared
    // for this app.
    imageUri = FileProvider.getUriForFile(applicationContext, applicationContext.getPackageName() + ".provider", imageFile);
    Intent takePictureIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
    // Capture starts only when some app can handle ACTION_IMAGE_CAPTURE. Otherwise the button does
    // nothing.
    if (takePictureIntent.resolveActivity(getPackageManager()) != null) {
      takePictureIntent.putExtra(MediaStore.EXTRA_OUTPUT, imageUri);
      startActivityForResult(takePictureIntent, 2);
    }
  }

  @Override
  public void onActivityResult(int requestCode, int resultCode, Intent data) {
    if (resultCode == Activity.RESULT_OK) {
      Uri uri = null;
      if (requestCode == 2) {
        Intent mediaScanIntent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
        mediaScanIntent.setData(imageUri);
        sendBroadcast(mediaScanIntent);
        if (imageFile != null) uri = Uri.parse("file://" + imageFile.getPath());
      } else if (requestCode == 1 && data != null) {
        uri = data.getData();
      }

      if (uri != null) {
        if (uploadData == null) {
          // A caller that sent no UploadData receives a new one built from four empty strings.
          uploadData = new UploadData("", "", "", "");
        }
        try {
          Log.d("XXXXXXXXX", "uri: " + uri);
          uploadData.setFilePath(FileUtils.getPath(this, uri));
          // Camera photos are always typed image/jpeg. Picked files take their MIME type and
          // display name from the content resolver.
          if (imageFile != null) {
            uploadData.setFileFancyName(imageFile.getName());
            uploadData.setType("image/jpeg");
          } else {
            uploadData.setType(getContentResolver().getType(uri));
            Cursor returnCursor = getContentResolver().query(uri, null, null, null, null, null);
            if (returnCursor != null) {
              try {
                if (returnCursor.moveToFirst()) {
                  int nameIndex = returnCursor.getColumnIndex(OpenableColumns.DISPLAY_NAME);
                  String fancyName = returnCursor.getString(nameIndex);
                  uploadData.setFileFancyName(fancyName);
                }
              } finally {
                returnCursor.close();
              }
            }
          }
          // The result is set only if the path lookup and the metadata steps finish. An exception
          // leaves no result set before finish.
          Intent data_ = new Intent();
          data_.putExtra("UPLOAD_DATA", uploadData);
          setResult(RESULT_OK, data_);
        } catch (Exception e) {
          e.printStackTrace();
        }
      }
    }

    // Finishing on every path, including a cancel or an unknown request code, returns control to
    // the caller.
    finish();
  }

  /**
   * Static accessors let outside code in this package read the image-only flag and trigger a
   * camera capture.
   */
  static boolean isImageOnly(ActionOpenDocumentActivity activity) {
    return activity.imageOnly;
  }

  static void launchCamera(ActionOpenDocumentActivity activity) {
    activity.captureImage();
  }
}
