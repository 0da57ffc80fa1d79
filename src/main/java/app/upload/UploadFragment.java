/*
 * Shows one file-upload button with a label beneath it. Setters called before the view is built
 * decide whether the button is enabled and what the label says, and onCreateView reads them once.
 * A click starts ActionOpenDocumentActivity with the current or earlier file. onActivityResult
 * keeps the UploadData that comes back, clears any error and redraws the label, and getUploadData
 * then hands that data to the form. showLabel shows an error first, then the picked file's name,
 * then the status text.
 */
package app.upload;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.appcompat.widget.AppCompatButton;
import androidx.appcompat.widget.AppCompatTextView;

import com.telraren.eitvcloudapi.model.UploadData;
import com.telraren.eitvplay.upload.ActionOpenDocumentActivity;
import com.telraren.netondaplay.R;

import app.base.BaseFragment;
import app.startup.ViewStyler;

/**
 * A file field of a form or a quiz question: its button opens ActionOpenDocumentActivity (pick a document or take a
 * photo) and the fragment keeps the UploadData it returns, for the form to send.
 */
public class UploadFragment extends BaseFragment {

    /**
     * Request code matched in onActivityResult; results carrying any other request code are
     * ignored here.
     */
    private static final int PICK_FILE = 4000;

    private UploadData uploadData;
    private String uploadedFileId;
    private String statusLabel;
    private String questionType;
    private String required;
    private String error;
    private boolean uploadEnabled = true;
    private boolean showResult;
    /**
     * Defaults to true, so a required field stays open unless setLocked(false) is called.
     */
    private boolean locked = true;
    private AppCompatTextView fileLabel;

    public void setUploadEnabled(boolean uploadEnabled) {
        this.uploadEnabled = uploadEnabled;
    }

    /** The file already sent (a quiz answered before): a new file takes its place. */
    public void setUploadedFileId(String uploadedFileId) {
        this.uploadedFileId = uploadedFileId;
    }

    public void setStatusLabel(String statusLabel) {
        this.statusLabel = statusLabel;
    }

    public void setQuestionType(String questionType) {
        this.questionType = questionType;
    }

    public void setShowResult(boolean showResult) {
        this.showResult = showResult;
    }

    public void setRequired(String required) {
        this.required = required;
    }

    public void setLocked(boolean locked) {
        this.locked = locked;
    }

    public void setError(String error) {
        this.error = error;
        // Before onCreateView the label doesn't exist yet and showLabel returns at once;
        // onCreateView shows the stored error later.
        showLabel();
    }

    /** The file picked, or null when none was. */
    public UploadData getUploadData() {
        return uploadData;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.upload_fragment_layout, container, false);
        AppCompatButton button = rootView.findViewById(R.id.upload_button);
        fileLabel = rootView.findViewById(R.id.upload_file_label);
        ViewStyler.styleButton(button, getInstance());
        ViewStyler.styleText(fileLabel, getInstance());
        // like the quiz's other answers: closed once the result is shown, or outside the quiz's time window
        boolean enabled = uploadEnabled && !(showResult && !"poll".equals(questionType))
                && !("true".equals(required) && !locked);
        // Computed only here, so the setters that feed it must run before the view is built.
        // Example: showResult true with questionType "quiz" disables the button, while "poll"
        // leaves it on; required "true" with locked false disables it as well.
        button.setEnabled(enabled);
        button.setOnClickListener(v -> {
            Intent intent = new Intent(getContext(), ActionOpenDocumentActivity.class);
            // A file picked in this session is passed first; otherwise the earlier sent id is
            // wrapped with empty other fields; with neither, the extra is null.
            UploadData previous = uploadData != null ? uploadData
                    : uploadedFileId != null ? new UploadData(uploadedFileId, "", "", "") : null;
            intent.putExtra("UPLOAD_DATA", previous);
            startActivityForResult(intent, PICK_FILE);
        });
        showLabel();
        return rootView;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled pick, or a result without UploadData, leaves the earlier file and error as
        // they were.
        if (requestCode == PICK_FILE && resultCode == Activity.RESULT_OK && data != null
                && data.getSerializableExtra("UPLOAD_DATA") instanceof UploadData) {
            uploadData = (UploadData) data.getSerializableExtra("UPLOAD_DATA");
            error = null;
            showLabel();
        }
    }

    private void showLabel() {
        if (fileLabel == null) {
            return;
        }
        if (error != null) {
            fileLabel.setText(error);
            fileLabel.setTextColor(Color.RED);
        } else if (uploadData != null) {
            fileLabel.setText(uploadData.getFileFancyName());
            // Restyled because an earlier error may have turned the text red.
            ViewStyler.styleText(fileLabel, getInstance());
        } else {
            fileLabel.setText(statusLabel);
        }
    }
}
