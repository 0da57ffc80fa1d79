/*
 * Shows a modal dialog that collects an emailed verification code and a password, sends them
 * through HttpRequester.emailVerification with the dialog itself as the Retrofit callback, and
 * tells an EmailVerifiedListener when the server confirms. The constructor inflates and wires the
 * layout, submit validates input and switches the UI into a loading state, and onResponse or
 * onFailure switch it back. Styling is kept separate: the constructor never calls applyStyle.
 */
package app.account.dialogs;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Build;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ProgressBar;

import androidx.appcompat.widget.AppCompatButton;
import androidx.appcompat.widget.AppCompatTextView;

import com.telraren.eitvcloudapi.model.instance.Instance;
import com.telraren.eitvcloudapi.network.HttpRequester;
import com.telraren.eitvcloudapi.network.responses.DefaultStatusResponse;
import com.telraren.eitvcloudapi.network.responses.EmailVerificationResponse;
import com.telraren.eitvplay.userinterface.widgets.CustomInputField;
import com.telraren.netondaplay.R;

import app.dialogs.DialogHelper;
import app.startup.ViewStyler;

import retrofit2.Callback;
import retrofit2.Call;
import retrofit2.Response;

/**
 * Implements the raw Callback type, so response bodies arrive untyped and are checked with
 * instanceof in onResponse.
 */
public class EmailVerificationDialog extends androidx.appcompat.app.AlertDialog implements Callback {

    private CustomInputField codeInput;
    private CustomInputField passwordInput;

    private LinearLayout rootLayout;

    private AppCompatTextView titleView;

    private AppCompatTextView messageView;

    private ProgressBar progressBar;

    /**
     * Used only to style the error dialog shown in onResponse; applyStyle styles with its own
     * argument instead.
     */
    private Instance instance;

    private AppCompatButton okButton;

    private AppCompatButton cancelButton;

    /**
     * May be null; in that case a confirmed code neither notifies anyone nor dismisses the dialog.
     */
    private EmailVerifiedListener listener;

    @SuppressLint("InflateParams")
    public EmailVerificationDialog(Context context, Instance instance, EmailVerifiedListener listener) {
        super(context);
        this.instance = instance;
        this.listener = listener;

        LayoutInflater inflater = LayoutInflater.from(context);
        View rootView = inflater.inflate(R.layout.dialog_email_code, null);
        rootLayout = rootView.findViewById(R.id.layout_root);
        titleView = rootView.findViewById(R.id.email_confirmation_title);
        messageView = rootView.findViewById(R.id.email_confirmation_text);
        codeInput = rootView.findViewById(R.id.edit_text_email_code);
        passwordInput = rootView.findViewById(R.id.edit_text_password);
        progressBar = rootView.findViewById(R.id.email_validation_progress);
        okButton = rootView.findViewById(R.id.ok_button);
        okButton.setText(R.string.ok_text);
        cancelButton = rootView.findViewById(R.id.cancel_button);
        cancelButton.setText(R.string.ssl_cancel);

        okButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(final View v) {
                submit();
            }
        });

        cancelButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(final View v) {
                dismiss();
            }
        });

        // Attach the inflated layout to the dialog
        setView(rootView);

        // Back presses and outside taps do not close the dialog, so it closes only through the
        // cancel button or a dismiss in onResponse.
        setCancelable(false);

        // Disable autofill for the dialog window (API 26+)
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            // getWindow() can return null here, so autofill is only turned off when a window
            // already exists.
            if (getWindow() != null) {
                getWindow().getDecorView().setImportantForAutofill(
                        View.IMPORTANT_FOR_AUTOFILL_NO_EXCLUDE_DESCENDANTS
                );
            }
        }
    }

    /**
     * Disabling cancel as well means that, while a request is pending, the user cannot close the
     * dialog until a callback re-enables the controls.
     */
    private void setLoading(boolean isLoading) {
        progressBar.setVisibility(isLoading ? View.VISIBLE : View.GONE);
        okButton.setEnabled(!isLoading);
        cancelButton.setEnabled(!isLoading);
        codeInput.setEnabled(!isLoading);
        passwordInput.setEnabled(!isLoading);
    }

    /**
     * Both fields are checked before anything is sent, so both errors can show at once. For
     * example, an empty code with a filled password marks only the code field and sends nothing;
     * the request goes out only when both strings are non-empty.
     */
    private void submit() {
        String code = codeInput.getText();
        String password = passwordInput.getText();
        boolean invalid = false;
        if (code.isEmpty()) {
            codeInput.setError(getContext().getString(R.string.invalid_code));
            invalid = true;
        }

        if (password.isEmpty()) {
            passwordInput.setError(getContext().getString(R.string.invalid_password));
        } else if (!invalid) {
            // The request is queued before the controls are locked; its outcome arrives later in
            // onResponse or onFailure.
            HttpRequester.emailVerification(this, code, password);
            setLoading(true);
        }
    }

    public void applyStyle(Instance instance) {
        ViewStyler.styleLayout(rootLayout, instance);
        ViewStyler.styleText(titleView, instance);
        ViewStyler.styleText(messageView, instance);
        ViewStyler.styleInputField(codeInput, instance);
        ViewStyler.styleInputField(passwordInput, instance);
        ViewStyler.styleButton(okButton, instance);
        ViewStyler.styleSecondaryButton(cancelButton, instance);
        ViewStyler.styleProgressBar(progressBar, instance);
    }

    /**
     * A transport failure only unlocks the controls and shows no message, so the user can submit
     * again.
     */
    @Override
    public void onFailure(Call call, Throwable e) {
        setLoading(false);
    }

    @Override
    public void onResponse(Call call, Response response) {

        if (response.isSuccessful()) {

            //noinspection ConstantConditions
            Object o = response.body();
            // Only a body whose status string equals "true" counts as verified; any other status
            // leaves the dialog open with its controls re-enabled.
            if (o instanceof EmailVerificationResponse) {
                EmailVerificationResponse statusResponse = (EmailVerificationResponse) o;
                if (statusResponse.status.equals("true")) {
                    if (listener != null) {
                        listener.onVerified();
                        dismiss();
                    }
                }
            }
        } else {

            // A non-2xx response is parsed as a standard error body; if that parse yields null, no
            // error is shown and the dialog stays open.
            DefaultStatusResponse o = HttpRequester.parseDefaultError(response);
            if (o != null) {

                DialogHelper.showErrorDialog(getContext(), instance, o.message);
                dismiss();
            }
        }

        // Runs on every path, including after dismiss, so the controls are never left locked.
        this.setLoading(false);
    }
}
