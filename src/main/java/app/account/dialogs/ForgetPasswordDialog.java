/*
 * Shows a modal dialog that asks for an email address, sends a password-reset request through
 * HttpRequester.resetPassword with the dialog as the Retrofit callback, and reports the result in
 * a second dialog built by DialogHelper. submitEmail validates the address and locks the controls,
 * and onResponse or onFailure unlock them. After a success message, the follow-up action closes
 * this dialog; after an error, it stays open for another attempt.
 */
package app.account.dialogs;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Build;
import android.text.TextUtils;
import android.util.Patterns;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ProgressBar;

import androidx.appcompat.widget.AppCompatButton;
import androidx.appcompat.widget.AppCompatTextView;

import com.telraren.eitvcloudapi.model.instance.Instance;
import com.telraren.eitvcloudapi.network.HttpRequester;
import com.telraren.eitvcloudapi.network.responses.DefaultStatusResponse;
import com.telraren.eitvplay.EitvApplication;
import com.telraren.eitvplay.userinterface.widgets.CustomInputField;
import com.telraren.netondaplay.R;

import app.dialogs.DialogHelper;
import app.startup.ViewStyler;

import retrofit2.Callback;
import retrofit2.Call;
import retrofit2.Response;

public class ForgetPasswordDialog extends androidx.appcompat.app.AlertDialog implements Callback {

    private CustomInputField emailInput;

    private LinearLayout rootLayout;

    private AppCompatTextView titleView;

    private AppCompatTextView messageView;

    private ProgressBar progressBar;

    /**
     * Taken from the application's current instance when the dialog is created; the constructor's
     * instance parameter is never stored, so the message dialogs use this value.
     */
    private Instance instance = EitvApplication.getApplicationInstance().getCurrentInstance();

    private AppCompatButton okButton;

    private AppCompatButton cancelButton;

    @SuppressLint("InflateParams")
    public ForgetPasswordDialog(Context context, Instance instance) {
        super(context);

        LayoutInflater inflater = LayoutInflater.from(context);
        View rootView = inflater.inflate(R.layout.forget_password_dialog, null);
        rootLayout = rootView.findViewById(R.id.layout_root);
        titleView = rootView.findViewById(R.id.forget_pass_title);
        messageView = rootView.findViewById(R.id.forget_pass_text);
        emailInput = rootView.findViewById(R.id.edit_text_email_code);
        progressBar = rootView.findViewById(R.id.recover_pass_progress);
        okButton = rootView.findViewById(R.id.ok_button);
        okButton.setText(R.string.ok_text);
        cancelButton = rootView.findViewById(R.id.cancel_button);
        cancelButton.setText(R.string.ssl_cancel);

        okButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(final View v) {
                submitEmail();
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

        // Back presses and outside taps do not close the dialog; it closes through cancel or after
        // a success message.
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
     * Cancel is also disabled, so the dialog cannot be closed while the reset request is pending.
     */
    private void setLoading(boolean isLoading) {
        progressBar.setVisibility(isLoading ? View.VISIBLE : View.GONE);
        okButton.setEnabled(!isLoading);
        cancelButton.setEnabled(!isLoading);
        emailInput.setEnabled(!isLoading);
    }

    /**
     * The text must be non-empty and match Patterns.EMAIL_ADDRESS. For example, text with no @
     * fails the match, shows the invalid-email error, and sends no request.
     */
    private void submitEmail() {
        String email = emailInput.getText();
        if (!TextUtils.isEmpty(email) && Patterns.EMAIL_ADDRESS.matcher(email).matches()) {
            HttpRequester.resetPassword(this, email);
            setLoading(true);
        } else {
            emailInput.setError(getContext().getString(R.string.invalid_email));
        }
    }

    /**
     * The runnable passed to DialogHelper.showOkCancelDialog dismisses this dialog only when
     * success is true, so an error message leaves the form in place for a retry.
     */
    private void showMessage(String title, String message, boolean success) {
        Runnable action = new Runnable() {
            @Override
            public void run() {
                if (success)
                    dismiss();

            }
        };
        DialogHelper.showOkCancelDialog(getContext(), instance, title, message, action, null, false, false);
    }

    public void applyStyle(Instance instance) {
        ViewStyler.styleLayout(rootLayout, instance);
        ViewStyler.styleText(titleView, instance);
        ViewStyler.styleText(messageView, instance);
        ViewStyler.styleInputField(emailInput, instance);
        ViewStyler.styleButton(okButton, instance);
        ViewStyler.styleSecondaryButton(cancelButton, instance);
        ViewStyler.styleProgressBar(progressBar, instance);
    }

    /**
     * A transport failure only unlocks the controls; no message is shown.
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
            if (o instanceof DefaultStatusResponse) {
                DefaultStatusResponse statusResponse = (DefaultStatusResponse) o;
                // A success is reported with an empty title; a 2xx body that is not successful
                // shows nothing and just unlocks the form.
                if (statusResponse.isSuccessful()) {
                    showMessage("", getContext().getString(R.string.success_reset_msg), true);
                }
            }
        } else {

            // A non-2xx response is parsed as a standard error body; a null result means no
            // message is shown.
            DefaultStatusResponse o = HttpRequester.parseDefaultError(response);
            if (o != null) {
                showMessage(getContext().getString(R.string.error), o.message, false);
            }
        }

        // Runs on every path, so the controls are unlocked whatever the outcome.
        this.setLoading(false);
    }
}
