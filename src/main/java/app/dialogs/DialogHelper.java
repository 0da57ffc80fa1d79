package app.dialogs;

import android.app.Activity;
import android.content.Context;
import android.widget.Button;

import androidx.appcompat.app.AlertDialog;

import com.telraren.eitvcloudapi.model.instance.Instance;
import com.telraren.netondaplay.R;

import app.startup.ViewStyler;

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

    public static TextInputDialog createTextInputDialog(Activity activity, Instance instance, String title, String message,
                                                        String hint, int inputType, TextInputListener listener) {
        return new TextInputDialog(activity, instance, title, message, hint, inputType, listener);
    }

    /** The instance's terms of service: OK accepts them, Cancel (or closing the dialog) declines. */
    public static void showTermsOfServiceWithActions(Activity activity, Instance instance, Runnable accept, Runnable decline) {
        String terms = instance != null && instance.instanceInfo != null ? instance.instanceInfo.terms_of_service : null;
        showOkCancelDialog(activity, instance, null, terms == null ? "" : androidx.core.text.HtmlCompat.fromHtml(terms,
                androidx.core.text.HtmlCompat.FROM_HTML_MODE_LEGACY).toString().trim(), accept, decline, true, true);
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
