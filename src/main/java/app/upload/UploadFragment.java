package app.upload;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatButton;

import com.telraren.eitvcloudapi.model.UploadData;
import com.telraren.netondaplay.R;

import app.base.BaseFragment;
import app.startup.ViewStyler;

/**
 * A file picker field: its button opens the document picker (ActionOpenDocumentActivity), which answers with the
 * chosen file ("UPLOAD_DATA"); the field shows the file's name and keeps it for the form to send.
 */
public class UploadFragment extends BaseFragment {

    /** The request the document picker answers. */
    static final int REQUEST_UPLOAD = 7100;

    private boolean uploadEnabled;
    private UploadData uploadData;
    private TextView fileName;

    public void setUploadEnabled(boolean uploadEnabled) {
        this.uploadEnabled = uploadEnabled;
    }

    public UploadData getUploadData() {
        return uploadData;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.upload_fragment_layout, container, false);
        AppCompatButton chooseButton = view.findViewById(R.id.upload_choose_btn);
        fileName = view.findViewById(R.id.upload_file_name);
        ViewStyler.styleButton(chooseButton, getInstance());
        chooseButton.setEnabled(uploadEnabled);
        chooseButton.setOnClickListener(v -> {
            Intent intent = new Intent();
            intent.setClassName(requireContext(), "com.telraren.eitvplay.upload.ActionOpenDocumentActivity");
            intent.putExtra("UPLOAD_DATA", uploadData);
            startActivityForResult(intent, REQUEST_UPLOAD);
        });
        return view;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode == REQUEST_UPLOAD && resultCode == Activity.RESULT_OK && data != null) {
            uploadData = (UploadData) data.getSerializableExtra("UPLOAD_DATA");
            if (uploadData != null && fileName != null) {
                fileName.setText(uploadData.getFilePath());
            }
        }
    }
}
