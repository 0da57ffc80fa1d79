package app.dialogs;

import android.app.Activity;
import android.content.Context;
import android.text.InputType;
import android.widget.Button;

import androidx.appcompat.app.AlertDialog;
import androidx.core.text.HtmlCompat;

import com.telraren.eitvcloudapi.model.instance.Instance;
import com.telraren.eitvcloudapi.network.HttpRequester;
import com.telraren.eitvcloudapi.network.responses.DefaultStatusResponse;
import com.telraren.netondaplay.R;

import app.startup.ViewStyler;
import profile.ProfileSelectionCallback;
import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * The app's message dialogs (AlertDialogs), with their buttons in the instance's colours.
 */
public class DialogHelper {

    /**
     * A message with OK and, when {@code showCancel}, Cancel.
     *
     * @param okAction     run on OK, may be null
     * @param cancelAction run on Cancel or when the dialog is cancelled (back, outside touch), may be null
     * @param cancelable   whether back and an outside touch close the dialog
     */
    public static void showOkCancelDialog(Context context, Instance instance, String title, String message,
                                          final Runnable okAction, final Runnable cancelAction,
                                          boolean cancelable, boolean showCancel) {
        AlertDialog.Builder builder = new AlertDialog.Builder(context)
                .setMessage(message)
                .setCancelable(cancelable)
                .setPositiveButton(android.R.string.ok, (dialog, which) -> {
                    if (okAction != null) {
                        okAction.run();
                    }
                });
        if (title != null && !title.isEmpty()) {
            builder.setTitle(title);
        }
        if (showCancel) {
            builder.setNegativeButton(android.R.string.cancel, (dialog, which) -> {
                if (cancelAction != null) {
                    cancelAction.run();
                }
            });
        }
        if (cancelAction != null) {
            builder.setOnCancelListener(dialog -> cancelAction.run());
        }
        show(context, builder.create(), instance);
    }

    /** A question with OK (runs the action) and Cancel. */
    public static void showSimpleDialog(Context context, Instance instance, String title, String message, Runnable okAction) {
        showOkCancelDialog(context, instance, title, message, okAction, null, true, true);
    }

    public static void showInfoDialog(Context context, Instance instance, String title, String message) {
        showOkCancelDialog(context, instance, title, message, null, null, true, false);
    }

    public static void showErrorDialog(Context context, Instance instance, String message) {
        showOkCancelDialog(context, instance, context.getString(R.string.error), message, null, null, true, false);
    }

    /** An error message; {@code onDismiss} runs however the dialog is closed. */
    public static void showErrorDialogWithCallback(Context context, Instance instance, String message, final Runnable onDismiss) {
        AlertDialog dialog = new AlertDialog.Builder(context)
                .setTitle(R.string.error)
                .setMessage(message)
                .setPositiveButton(android.R.string.ok, null)
                .setOnDismissListener(d -> {
                    if (onDismiss != null) {
                        onDismiss.run();
                    }
                })
                .create();
        show(context, dialog, instance);
    }

    /** The instance's terms of service (html), to accept (OK) or reject (Cancel, back). */
    public static void showTermsOfServiceWithActions(Context context, Instance instance, Runnable acceptAction, Runnable rejectAction) {
        String terms = instance != null && instance.instanceInfo.terms_of_service != null ? instance.instanceInfo.terms_of_service : "";
        showOkCancelDialog(context, instance, context.getString(R.string.show_terms),
                android.text.Html.fromHtml(terms, android.text.Html.FROM_HTML_MODE_COMPACT).toString(), acceptAction, rejectAction, true, true);
    }

    public static TextInputDialog createTextInputDialog(Activity activity, Instance instance, String title, String message,
                                                        String hint, int inputType, TextInputListener listener) {
        return new TextInputDialog(activity, instance, title, message, hint, inputType, listener);
    }


    /** The instance's privacy policy (HTML) in an info dialog. */
    public static void showPrivacyPolicy(Activity activity, Instance instance) {
        showInfoDialog(activity, instance, activity.getString(R.string.privacy_policy), fromHtml(instance.instanceInfo.privacy_policy));
    }

    /** The instance's terms of service (HTML) in an info dialog. */
    public static void showTerms(Activity activity, Instance instance) {
        showInfoDialog(activity, instance, activity.getString(R.string.show_terms), fromHtml(instance.instanceInfo.terms_of_service));
    }

    private static String fromHtml(String html) {
        return html == null ? "" : HtmlCompat.fromHtml(html, HtmlCompat.FROM_HTML_MODE_LEGACY).toString().trim();
    }

    /**
     * Asks for the PIN of a locked profile and switches to it on the server: the callback is told once the server
     * accepts the PIN; a refused PIN is asked for again, with the server's message.
     */
    public static void showProfilePinDialog(Context context, String profileName, final Instance instance,
                                            final ProfileSelectionCallback callback, final String profileId) {
        final Activity activity = (Activity) context;
        final TextInputDialog[] dialog = new TextInputDialog[1];
        dialog[0] = createTextInputDialog(activity, instance, profileName, activity.getString(R.string.profile_pin_message),
                activity.getString(R.string.profile_pin_hint), InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_VARIATION_PASSWORD,
                pin -> HttpRequester.switchProfiles(new Callback() {
                    @Override
                    public void onResponse(Call call, Response response) {
                        if (response.isSuccessful()) {
                            callback.onProfileUnlocked();
                        } else {
                            DefaultStatusResponse error = HttpRequester.parseDefaultError(response);
                            showErrorDialogWithCallback(activity, instance, error != null && error.message != null
                                    ? error.message : activity.getString(R.string.error_try_again_later), dialog[0]::showInputError);
                        }
                    }

                    @Override
                    public void onFailure(Call call, Throwable t) {
                        showErrorDialog(activity, instance, activity.getString(R.string.error_try_again_later));
                    }
                }, profileId, pin));
        dialog[0].show();
    }

    static void show(Context context, AlertDialog dialog, Instance instance) {
        if (context instanceof Activity && ((Activity) context).isFinishing()) {
            return;
        }
        dialog.show();
        styleButton(dialog.getButton(AlertDialog.BUTTON_POSITIVE), instance);
        styleButton(dialog.getButton(AlertDialog.BUTTON_NEGATIVE), instance);
    }

    private static void styleButton(Button button, Instance instance) {
        if (button != null) {
            ViewStyler.styleHighlightText(button, instance);
        }
    }
}
