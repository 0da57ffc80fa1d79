/*
 * Builds a placeholder view that names the Cast device the media plays on, with the retry button
 * hidden. The name comes from the current Cast session when there is one.
 */
package controls;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.google.android.gms.cast.framework.CastContext;
import com.google.android.gms.cast.framework.CastSession;
import com.telraren.netondaplay.R;

import app.base.BaseFragment;

/**
 * Shown in the player's place while the media plays on a Cast device: "Broadcasting to" the device.
 */
public class CastFragment extends BaseFragment {

    private ProfileSelectionCallback listener;

    public void setListener(ProfileSelectionCallback listener) {
        this.listener = listener;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The event placeholder layout is reused. Only its text is changed, and the retry button
        // is hidden.
        rootView = inflater.inflate(R.layout.event_placeholder_fragment, container, false);
        rootView.findViewById(R.id.event_placeholder_retry).setVisibility(View.GONE);
        // The name stays empty when there is no session or no device, so the text ends with an
        // empty name.
        String device = "";
        // Any runtime failure while reaching the session also leaves the name empty, and the view
        // is still built.
        try {
            CastSession session = CastContext.getSharedInstance(requireContext()).getSessionManager().getCurrentCastSession();
            if (session != null && session.getCastDevice() != null) {
                device = session.getCastDevice().getFriendlyName();
            }
        } catch (RuntimeException e) {
            // no Cast on this device
        }
        ((TextView) rootView.findViewById(R.id.event_placeholder_text)).setText(getString(R.string.broadcasting_to) + ": " + device);
        return rootView;
    }
}
