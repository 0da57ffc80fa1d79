/*
 * Asks for the parental PIN in an AlertDialog and sends it to the server through
 * HttpRequester.requestUnblockParentalControl, with the dialog itself as the Retrofit callback. A
 * successful response tells the ProfileSelectionCallback that the item is unblocked. Any other
 * response shows a toast and opens a fresh dialog, so the user retries until the PIN is accepted
 * or they cancel.
 */
package controls;

import android.app.Activity;
import android.text.InputType;
import android.widget.EditText;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;

import com.telraren.eitvcloudapi.model.instance.Instance;
import com.telraren.eitvcloudapi.network.HttpRequester;
import com.telraren.netondaplay.R;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Parental control: asks the profile's PIN before the named media or channel plays; the server unblocks it
 * (requestUnblockParentalControl) and the callback plays it.
 */
public class ChannelNameDialog implements Callback {

    private final Activity activity;
    private final String name;
    private final ProfileSelectionCallback callback;
    private final boolean cancelable;
    private Instance instance;

    /**
     * cancelable decides whether back or a tap outside can dismiss the dialog without pressing
     * either button.
     */
    public ChannelNameDialog(Activity activity, Instance instance, String name, ProfileSelectionCallback callback, boolean cancelable) {
        this.activity = activity;
        this.instance = instance;
        this.name = name;
        this.callback = callback;
        this.cancelable = cancelable;
    }

    public void setInstance(Instance instance) {
        this.instance = instance;
    }

    public void show() {
        EditText pin = new EditText(activity);
        // Numeric keypad with the typed digits masked.
        pin.setInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_VARIATION_PASSWORD);
        // Each call builds a new dialog with its own empty PIN field. Cancel finishes the whole
        // activity, not just the dialog.
        new AlertDialog.Builder(activity)
                .setTitle(name)
                .setMessage(R.string.parental_pin)
                .setView(pin)
                .setCancelable(cancelable)
                .setPositiveButton(android.R.string.ok, (d, w) -> HttpRequester.requestUnblockParentalControl(this, pin.getText().toString()))
                .setNegativeButton(android.R.string.cancel, (d, w) -> activity.finish())
                .show();
    }

    @Override
    public void onResponse(Call call, Response response) {
        if (response.isSuccessful()) {
            callback.onParentalUnblocked();
        } else {
            Toast.makeText(activity, R.string.parental_pin_invalid, Toast.LENGTH_SHORT).show();
            show();
        }
    }

    /**
     * A network failure only shows a toast; the dialog is not shown again, so there is no retry
     * from here.
     */
    @Override
    public void onFailure(Call call, Throwable t) {
        Toast.makeText(activity, R.string.general_fail_message, Toast.LENGTH_SHORT).show();
    }
}
