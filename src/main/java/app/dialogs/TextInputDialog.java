package app.dialogs;

import android.app.Activity;
import android.view.View;
import android.widget.EditText;

import androidx.appcompat.app.AlertDialog;

import com.telraren.eitvcloudapi.model.instance.Instance;
import com.telraren.netondaplay.R;

/**
 * A dialog that asks for one text (e.g. the password that confirms a cancellation): OK hands it to the
 * listener, Cancel closes the dialog.
 */
public class TextInputDialog {

    private final Activity activity;
    private final Instance instance;
    private final AlertDialog dialog;
    private final EditText inputField;

    public TextInputDialog(Activity activity, Instance instance, String title, String message, String hint, int inputType,
                           final TextInputListener listener) {
        this.activity = activity;
        this.instance = instance;

        View view = activity.getLayoutInflater().inflate(R.layout.text_input_dialog, null);
        inputField = view.findViewById(R.id.text_input_dialog_field);
        inputField.setHint(hint);
        inputField.setInputType(inputType);

        dialog = new AlertDialog.Builder(activity)
                .setTitle(title)
                .setMessage(message)
                .setView(view)
                .setPositiveButton(android.R.string.ok, (d, which) -> {
                    if (listener != null) {
                        listener.onConfirm(inputField.getText().toString());
                    }
                })
                .setNegativeButton(android.R.string.cancel, null)
                .create();
    }

    public void show() {
        DialogHelper.show(activity, dialog, instance);
    }

    /** Shows the dialog again, the text marked as not accepted. */
    public void showInputError() {
        inputField.setError(activity.getString(R.string.text_input_invalid));
        show();
    }
}
