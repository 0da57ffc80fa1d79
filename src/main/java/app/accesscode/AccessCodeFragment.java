/*
 * Collects an access code from the user, sends it for server validation and, when it is accepted,
 * hands it to a listener and removes itself. Submission starts from the confirm button, the
 * keyboard's Next action or a code already held when the view is built. It hides the keyboard,
 * locks the controls and calls HttpRequester with this fragment as the Retrofit callback. The
 * reply either shows an error dialog that unlocks the controls, or grants access: at once when a
 * user is set, otherwise after a confirmation dialog. showCancel is read only while the view is
 * created, so it must be set before then.
 */
package app.accesscode;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.os.IBinder;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.AppCompatButton;
import androidx.appcompat.widget.AppCompatTextView;

import app.base.ReleasableFragment;
import app.dialogs.DialogHelper;
import app.startup.ViewStyler;

import com.telraren.eitvcloudapi.model.AccessCode;
import com.telraren.eitvcloudapi.model.instance.Instance;
import com.telraren.eitvcloudapi.model.instance.TypeInfo;
import com.telraren.eitvcloudapi.model.user.User;
import com.telraren.eitvcloudapi.network.HttpRequester;
import com.telraren.eitvplay.EitvApplication;
import com.telraren.eitvplay.userinterface.widgets.CustomInputField;
import com.telraren.netondaplay.R;
import com.google.gson.Gson;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Implements the raw Retrofit Callback, so responses arrive untyped and the body type is checked
 * in onResponse.
 */
public class AccessCodeFragment extends ReleasableFragment implements Callback {
    /**
     * Taken from the application in the constructor; it controls theming and whether the
     * server-provided title is used.
     */
    private Instance instance;
    /**
     * A null user means no one is logged in, which puts a confirmation dialog in front of granting
     * access.
     */
    private User user;
    /**
     * Holds the validated result; only onResponse assigns it and onDestroyView clears it.
     */
    private AccessCode accessCode;
    private AccessCodeCallback listener;
    private boolean showCancel;

    private RelativeLayout mainLayout;
    private AppCompatTextView titleView;
    private CustomInputField inputField;
    private ProgressBar progressBar;
    private AppCompatButton confirmButton;
    private AppCompatButton cancelButton;

    public AccessCodeFragment() {
        this.instance = EitvApplication.getApplicationInstance().getCurrentInstance();
    }

    public void setListener(AccessCodeCallback listener) { this.listener = listener; }
    public void setInstance(Instance instance) { }
    public void setShowCancel(boolean showCancel) { this.showCancel = showCancel; }
    public void setUser(User user) { this.user = user; }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.access_code_fragment_layout, container, false);

        mainLayout          = rootView.findViewById(R.id.access_code_main_layout);
        titleView           = rootView.findViewById(R.id.access_code_fragment_title);
        inputField          = rootView.findViewById(R.id.access_code_fragment_input);
        cancelButton        = rootView.findViewById(R.id.access_code_fragment_cancel_btn);
        confirmButton       = rootView.findViewById(R.id.access_code_fragment_confirm_btn);
        progressBar         = rootView.findViewById(R.id.access_code_fragment_progress);

        applyTheme();


        // requireDialog throws when the fragment is not shown as a dialog; the catch lets it carry
        // on as an ordinary embedded fragment.
        try {
            Dialog f = requireDialog();
            Window win = f.getWindow();

            if (win != null)
                win.requestFeature(Window.FEATURE_NO_TITLE);
        } catch (Exception ex) { ex.printStackTrace(); }

        // With an instance, the title comes from the server's code info; if that info is null the
        // layout's own text is kept.
        if (instance != null) {
            TypeInfo ti = EitvApplication.instanceInfo.codeInfo;

            if (ti != null)
                titleView.setText(ti.title);
        }
        else
            titleView.setText(getString(R.string.access_code));

        confirmButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                submitAccessCode();
            }
        });

        cancelButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                closeFragment();
            }
        });

        if (showCancel)
            cancelButton.setVisibility(View.VISIBLE);
        else
            cancelButton.setVisibility(View.GONE);

        // Returning false keeps the default editor-action handling after the submit.
        inputField.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView textView, int i, KeyEvent keyEvent) {
                if (i == EditorInfo.IME_ACTION_NEXT)
                    submitAccessCode();
                return false;
            }
        });

        progressBar.setVisibility(View.GONE);

        // A code already held is put back in the field and resubmitted straight away, without
        // waiting for input.
        if (accessCode != null) {
            inputField.setText(accessCode.code);
            submitAccessCode();
        }

        return rootView;
    }

    @Override
    public void onDestroyView() {
        // Nulling the views lets onResponse spot a reply that arrives after the view is gone and
        // drop it.
        releaseViews(mainLayout);
        mainLayout          = null;
        titleView           = null;
        inputField          = null;
        cancelButton        = null;
        confirmButton       = null;
        progressBar         = null;
        instance            = null;
        user                = null;
        accessCode          = null;
        listener            = null;
        super.onDestroyView();
    }

    private void applyTheme() {
        // Custom styling applies only when there is an instance and custom colours exist;
        // otherwise the layout's defaults remain.
        if(instance != null && ViewStyler.hasCustomColors()) {
            int mainBg = Color.parseColor(EitvApplication.instanceInfo.color_body_bg);
            mainLayout.setBackgroundColor(mainBg);
            ViewStyler.styleTitle(titleView, instance);
            ViewStyler.styleInputField(inputField, instance);
            ViewStyler.styleSecondaryButton(cancelButton, instance);
            ViewStyler.styleButton(confirmButton, instance);
            ViewStyler.styleProgressBar(progressBar, instance);
        }
    }

    private void closeFragment() {
        // The cast assumes the host is an AppCompatActivity. A detached fragment returns early and
        // nothing is removed.
        AppCompatActivity activity = (AppCompatActivity) getActivity();
        if (activity == null)
            return;

        activity.getSupportFragmentManager().beginTransaction().remove(this).commit();
    }

    /**
     * Locks or unlocks every control together and shows the spinner while a request is in flight.
     */
    private void setInputBusy(boolean busy) {
        inputField.setEnabled(!busy);
        progressBar.setVisibility(busy ? View.VISIBLE : View.GONE);
        confirmButton.setEnabled(!busy);
        cancelButton.setEnabled(!busy);
    }

    /**
     * The listener is notified before removal so it receives the validated code while the fragment
     * is still attached.
     */
    private void grantAccess() {
        if (listener != null)
            listener.onAccessCodeValidated(accessCode);

        closeFragment();
    }

    private void submitAccessCode() {
        Activity activity = getActivity();
        if (activity == null)
            return;

        // The keyboard is hidden through the decor view's window token, so it closes whichever
        // view had focus.
        InputMethodManager imm = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);

        if (imm != null) {
            View view = activity.getWindow().getDecorView();
            IBinder win = view.getWindowToken();
            imm.hideSoftInputFromWindow(win, 0);
        }

        // An empty field sends no request and only makes sure the controls are unlocked. Any
        // non-empty text is sent unchanged.
        String code = inputField.getText();
        if (!code.isEmpty()) {
            HttpRequester.validateAccessCode(this, code);
            setInputBusy(true);
        }
        else
            setInputBusy(false);
    }

    /**
     * A missing context means the fragment is detached, so no dialog is shown and the controls
     * stay as they are.
     */
    private void showError(String message) {
        Context ctx = getContext();
        if (ctx == null)
            return;

        Runnable onDismiss = new Runnable() {
            @Override
            public void run() {
                setInputBusy(false);
            }
        };

        DialogHelper.showErrorDialogWithCallback(ctx, instance, message, onDismiss);

        // The controls are unlocked at once and again when the dialog is dismissed, so the user is
        // never left locked out.
        setInputBusy(false);
    }

    private void showValidatedMessage(String message) {
        Context ctx = getContext();
        if (ctx == null)
            return;

        // Access is granted only from the dialog's OK action, so dismissing it any other way
        // leaves the fragment open.
        Runnable onOk = new Runnable() {
            @Override
            public void run() {
                grantAccess();
            }
        };

        DialogHelper.showOkCancelDialog(
                ctx,
                instance,
                getString(R.string.access_code_validated),
                message,
                onOk,
                null,
                false,
                false
        );
    }

    @Override
    public void onFailure(Call call, Throwable th) {
        // Network or conversion failures show the throwable's message as an error dialog.
        showError(th.getMessage());
    }

    @Override
    public void onResponse(Call call, Response response) {
        // A null field means the view was destroyed before the reply arrived, so the reply is
        // ignored.
        if (inputField == null)
            return;

        if (response.isSuccessful()) {
            // A successful reply whose body is not an AccessCode falls through with no dialog,
            // leaving the controls locked.
            if (response.body() instanceof AccessCode) {
                accessCode = (AccessCode) response.body();
                // The entered text is stored on the result so the listener receives the code that
                // was typed.
                accessCode.code = inputField.getText();

                if (accessCode.success) {
                    if (user == null) {
                        String msg = getString(R.string.do_login_to_continue);
                        showValidatedMessage(msg);
                    }
                    else
                        grantAccess();
                }
                else {
                    // Only the first validation error is shown; the list must contain at least one
                    // entry.
                    String msg = accessCode.validationErrors.errors.get(0);
                    showError(getString(R.string.access_code) + ": " + msg);
                }
            }
        }
        else {
            String err = "";
            // Any failure here, such as a null error body, JSON that does not parse or an empty
            // error list, falls back to showing the raw error text. That text is still empty if
            // reading the body failed.
            try {
                // The error body is parsed as an AccessCode to read its validation errors
                err = response.errorBody().string();
                Gson gson = new Gson();
                AccessCode ac = gson.fromJson(err, AccessCode.class);

                showError(getString(R.string.access_code) + ": " + ac.validationErrors.errors.get(0));
            } catch (Exception ex) {
                ex.printStackTrace();
                showError(getString(R.string.access_code) + ": " + err);
            }
        }
    }
}
