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
import java.util.Locale;

import app.base.BaseFragment;
import live.LiveEventManager;

/**
 * Shown in the player's place for an event that isn't streaming: ended, not started yet (with its start time and the
 * countdown to it) or paused. It follows the event's live channel: when the event starts (or its countdown ends) the
 * player restarts it, when it ends or is cancelled the player loads it again. "Retry" loads the event again.
 */
public class EventPlaceholderFragment extends BaseFragment implements LiveEventManager.Listener {

    private String mediaId;
    private boolean pastEvent;
    private Date startDate;
    private EventPlaceholderListener callback;
    private TextView countdown;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private final Runnable tick = new Runnable() {
        @Override
        public void run() {
            onTimeLeft((int) Math.max(0, (startDate.getTime() - System.currentTimeMillis() + 999) / 1000));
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
        countdown = rootView.findViewById(R.id.event_placeholder_countdown);
        AppCompatButton retry = rootView.findViewById(R.id.event_placeholder_retry);
        if (pastEvent) {
            message.setText(R.string.event_ended);
            retry.setVisibility(View.GONE);
        } else if (startDate != null) {
            message.setText(getString(R.string.event_starts_at, DateFormat.getDateTimeInstance().format(startDate)));
            tick.run();
        } else {
            message.setText(R.string.event_not_streaming);
        }
        retry.setOnClickListener(v -> {
            if (callback != null) {
                callback.refreshMedia();
            }
        });
        if (!pastEvent) {
            LiveEventManager.getInstance().join(mediaId, this, getUser());
        }
        return rootView;
    }

    /** The countdown to the start, once a second; at zero the player starts the event. */
    @Override
    public void onTimeLeft(int timeLeft) {
        if (countdown == null) {
            return;
        }
        countdown.setText(getString(R.string.event_countdown, String.format(Locale.getDefault(), "%dd %02d:%02d:%02d",
                timeLeft / 86400, timeLeft / 3600 % 24, timeLeft / 60 % 60, timeLeft % 60)));
        if (timeLeft > 0) {
            handler.postDelayed(tick, 1000);
        } else {
            onEventStarted();
        }
    }

    @Override
    public void onEventStarted() {
        if (isAdded() && callback != null) {
            handler.removeCallbacks(tick);
            callback.restartMedia();
        }
    }

    @Override
    public void onEventCancelled() {
        onEventFinished();
    }

    @Override
    public void onEventFinished() {
        if (isAdded() && callback != null) {
            handler.removeCallbacks(tick);
            callback.refreshMedia();
        }
    }

    @Override
    public void onDestroyView() {
        handler.removeCallbacks(tick);
        countdown = null;
        super.onDestroyView();
    }
}
