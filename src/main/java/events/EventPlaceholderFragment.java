package events;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatButton;

import com.telraren.netondaplay.R;

import java.text.DateFormat;
import java.util.Date;

import app.base.BaseFragment;

/**
 * Shown in the player's place for an event that isn't streaming: ended, not started yet (with its start time, and
 * restarted when that time comes) or paused. "Retry" loads the event again.
 */
public class EventPlaceholderFragment extends BaseFragment {

    private String mediaId;
    private boolean pastEvent;
    private Date startDate;
    private EventPlaceholderListener callback;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private final Runnable start = () -> {
        if (callback != null) {
            callback.restartMedia();
        }
    };

    public void setMediaId(String mediaId) {
        this.mediaId = mediaId;
    }

    public void setPastEvent(boolean pastEvent) {
        this.pastEvent = pastEvent;
    }

    public void setStartDate(Date startDate) {
        this.startDate = startDate;
    }

    public void setCallback(EventPlaceholderListener callback) {
        this.callback = callback;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.event_placeholder_fragment, container, false);
        TextView message = rootView.findViewById(R.id.event_placeholder_text);
        AppCompatButton retry = rootView.findViewById(R.id.event_placeholder_retry);
        if (pastEvent) {
            message.setText(R.string.event_ended);
            retry.setVisibility(View.GONE);
        } else if (startDate != null) {
            message.setText(getString(R.string.event_starts_at, DateFormat.getDateTimeInstance().format(startDate)));
            handler.postDelayed(start, Math.max(0, startDate.getTime() - System.currentTimeMillis()));
        } else {
            message.setText(R.string.event_not_streaming);
        }
        retry.setOnClickListener(v -> {
            if (callback != null) {
                callback.refreshMedia();
            }
        });
        return rootView;
    }

    @Override
    public void onDestroyView() {
        handler.removeCallbacks(start);
        super.onDestroyView();
    }
}
