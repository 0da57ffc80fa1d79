package live;

import com.telraren.eitvcloudapi.model.user.User;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Keeps the screens that follow a live event (its info and its comments) and tells them what the event's live channel
 * reports. Each screen answers only the updates it needs.
 */
public class LiveEventManager {

    public interface Listener {
        default void onConnected() {
        }

        default void onDisconnected() {
        }

        default void onConnectionError() {
        }

        default void onViewersChanged(int viewers) {
        }

        default void onEventData(LiveEventData eventData) {
        }

        default void onEventUpdated() {
        }

        default void onTimeLeft(int timeLeft) {
        }

        default void onEventStarted() {
        }

        default void onEventCancelled() {
        }

        default void onEventFinished() {
        }

        default void onCommentsUpdated() {
        }
    }

    private static LiveEventManager instance;
    private final Map<String, List<Listener>> listeners = new HashMap<>();

    public static synchronized LiveEventManager getInstance() {
        if (instance == null) {
            instance = new LiveEventManager();
        }
        return instance;
    }

    public synchronized void connect(String eventId, Listener listener, User user) {
        subscribe(eventId, listener, user);
        listener.onConnected();
    }

    public synchronized void subscribe(String eventId, Listener listener, User user) {
        List<Listener> list = listeners.computeIfAbsent(eventId, k -> new ArrayList<>());
        if (!list.contains(listener)) {
            list.add(listener);
        }
    }

    public synchronized void join(String eventId, Listener listener, User user) {
        subscribe(eventId, listener, user);
    }

    /** Hands an update of the event to the screens that follow it. */
    public void publish(LiveEventData eventData) {
        List<Listener> list;
        synchronized (this) {
            list = new ArrayList<>(listeners.getOrDefault(eventData.eventId, new ArrayList<>()));
        }
        for (Listener listener : list) {
            listener.onEventData(eventData);
            listener.onViewersChanged(eventData.viewers);
            listener.onEventUpdated();
        }
    }

    public synchronized void disconnect() {
        for (List<Listener> list : listeners.values()) {
            for (Listener listener : list) {
                listener.onDisconnected();
            }
        }
        listeners.clear();
    }
}
