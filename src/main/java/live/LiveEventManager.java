/*
 * Keeps one process-wide registry of screens that follow live events and bridges them to
 * FayeManager's event channels. connect, subscribe and join each register the listener under the
 * event id, but subscribe the matching Faye channels only the first time that event/channel pair
 * is seen. Each EventChannel then hands what it hears to all listeners of that event, whichever
 * call added them. disconnect drops every Faye subscription and all registrations at once, then
 * tells each former listener.
 */
package live;

import app.chat.ChatMessage;
import app.chat.FayeManager;

import com.telraren.eitvcloudapi.model.user.User;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * The live side of an event (also known as app.event.EventManager), over the event's Faye channels: the screens that
 * follow an event hear its viewers (connect), its comments and description (subscribe) and its start and end (join).
 */
public class LiveEventManager {

    /**
     * Every callback is a no-op by default, so a listener overrides only what its screen uses.
     */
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
    /**
     * Listeners are grouped by event id and shared by the three follow calls. A listener added by
     * join also hears viewer and comment updates once another screen follows those channels of the
     * same event.
     */
    private final Map<String, List<Listener>> listeners = new HashMap<>();
    /** The event channels followed, each once: "eventId/views" ... */
    private final Set<String> channels = new HashSet<>();

    public static synchronized LiveEventManager getInstance() {
        if (instance == null) {
            instance = new LiveEventManager();
        }
        return instance;
    }

    /** Follows the event's viewers. */
    public void connect(String eventId, Listener listener, User user) {
        if (add(eventId, "views", listener)) {
            FayeManager.getInstance().subscribeViews(eventId, new EventChannel(eventId), user);
        }
        // onConnected fires on every call, even when the views channel was already followed and no
        // new subscription is made.
        listener.onConnected();
    }

    /** Follows the event's comments and description. */
    public void subscribe(String eventId, Listener listener, User user) {
        if (add(eventId, "comments", listener)) {
            FayeManager.getInstance().subscribeComments(eventId, new EventChannel(eventId), user);
            // Comments and description each get their own EventChannel; both deliver to the same
            // event's listeners.
            FayeManager.getInstance().subscribeDescription(eventId, new EventChannel(eventId), user);
        }
    }

    /** Follows the event's start and end. */
    public void join(String eventId, Listener listener, User user) {
        if (add(eventId, "player", listener)) {
            FayeManager.getInstance().subscribePlayer(eventId, new EventChannel(eventId), user);
        }
    }

    public void disconnect() {
        FayeManager.getInstance().unsubscribeAll();
        // Listeners are copied and the maps cleared under the lock, then told outside it. A
        // listener that calls connect or join from onDisconnected then starts from an empty
        // registry instead of changing a map that is being walked.
        List<Listener> all = new ArrayList<>();
        synchronized (this) {
            for (List<Listener> list : listeners.values()) {
                all.addAll(list);
            }
            listeners.clear();
            channels.clear();
        }
        for (Listener listener : all) {
            listener.onDisconnected();
        }
    }

    /** Adds the listener to the event's; true when the event's channel isn't followed yet. */
    private synchronized boolean add(String eventId, String channel, Listener listener) {
        List<Listener> list = listeners.computeIfAbsent(eventId, k -> new ArrayList<>());
        // A listener is kept once per event even when it follows several of that event's channels,
        // so it is not called twice for one update.
        if (!list.contains(listener)) {
            list.add(listener);
        }
        // The key is, for example, 42/views. Set.add returns false when the key is already there,
        // so a second connect for event 42 skips the Faye subscription.
        return channels.add(eventId + "/" + channel);
    }

    private synchronized List<Listener> of(String eventId) {
        // Returns a copy, so callbacks can add or remove listeners while a broadcast walks the
        // list; an unknown event gives an empty list.
        return new ArrayList<>(listeners.getOrDefault(eventId, new ArrayList<>()));
    }

    /** One of the event's channels: hands what it hears to the event's listeners. */
    private class EventChannel implements FayeManager.FayeEventListener {
        private final String eventId;

        EventChannel(String eventId) {
            this.eventId = eventId;
        }

        @Override
        public void onViewed(int value) {
            // status stays null: only eventId and viewers come from a views message.
            LiveEventData data = new LiveEventData();
            data.eventId = eventId;
            data.viewers = value;
            for (Listener listener : of(eventId)) {
                listener.onViewersChanged(value);
                listener.onEventData(data);
            }
        }

        @Override
        public void onTerminated() {
            for (Listener listener : of(eventId)) {
                listener.onEventFinished();
            }
        }

        @Override
        public void onPublished() {
            for (Listener listener : of(eventId)) {
                listener.onEventStarted();
            }
        }

        @Override
        public void onDescription() {
            for (Listener listener : of(eventId)) {
                listener.onEventUpdated();
            }
        }

        @Override
        public void onComment() {
            for (Listener listener : of(eventId)) {
                listener.onCommentsUpdated();
            }
        }

        /**
         * Chat messages are not passed on to any listener.
         */
        @Override
        public void onChatMessage(ChatMessage message) {
        }
    }
}
