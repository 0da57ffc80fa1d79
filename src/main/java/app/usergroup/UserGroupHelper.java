package app.usergroup;

import android.content.Context;

import androidx.fragment.app.Fragment;

import com.telraren.eitvplay.EitvApplication;
import com.telraren.netondaplay.R;

import app.dialogs.DialogHelper;

public final class UserGroupHelper {

    /**
     * Tells the user, on the screen of the listener (an activity or a fragment), that the plan can't be subscribed:
     * the user already has a subscription and the instance allows only one.
     */
    public static void notifyListener(UserGroupActions listener) {
        // The dialog uses the fragment's activity or the listener itself as context. Any other
        // listener gets no dialog.
        Context context = listener instanceof Fragment ? ((Fragment) listener).getActivity()
                : listener instanceof Context ? (Context) listener : null;
        if (context != null) {
            DialogHelper.showErrorDialog(context, EitvApplication.getApplicationInstance().getCurrentInstance(),
                    context.getString(R.string.cannot_subscribe_more_than_one));
        }
    }
}
