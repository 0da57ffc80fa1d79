/*
 * Keeps one shared registry of realtime subscriptions, each a FayeChatClient connected over a
 * secure WebSocket. Callers use getInstance and one of the subscribe methods, which differ only in
 * the subchannel name added to the path. unsubscribeAll closes every client and empties the
 * registry, and all access to the registry goes through a single static lock. The manager
 * registers itself as each client's low-level listener, but those callbacks only log; app events
 * go to the FayeEventListener given with each subscription.
 */
package app.chat;

import android.os.Handler;
import android.util.Log;

import com.telraren.eitvcloudapi.model.user.User;
import com.saulpower.fayeclient.FayeClient;

import java.net.URI;
import java.util.HashMap;
import java.util.Locale;

import org.json.JSONObject;

public class FayeManager implements FayeClient.FayeListener {

  private static String host = "realtime.example";

  private static final Object lock = new Object();
  /**
   * Created lazily, under the lock, by getInstance.
   */
  public static FayeManager instance;
  /**
   * Keyed by channel path, so a second subscription to the same channel and subchannel replaces
   * the map entry.
   */
  private HashMap<String, FayeChatClient> subscriptions;

  private FayeManager() {

    subscriptions = new HashMap<>();
  }

  public static FayeManager getInstance() {

    synchronized (lock) {

      if (instance == null) {

        instance = new FayeManager();
      }

      return instance;
    }
  }

  private void subscribe(String channel, String subchannel, FayeEventListener listener, User user) {

    synchronized (lock) {

      try {

        // Every subscription uses the same server address; only the path varies, for example
        // channel abc with subchannel chats ends in /events/abc/chats.
        URI address = URI.create(String.format(Locale.getDefault(), "wss://%s:%d/faye", host, 9292));
        String path = String.format("/%s/events/%s/%s", "netondaplay", channel, subchannel);
        // new Handler() binds to the calling thread's Looper and throws if that thread has none;
        // the exception lands in the catch below, and nothing is stored.
        FayeChatClient client = new FayeChatClient(new Handler(), address, path, listener);

        JSONObject payload = null;
        // Without a user the payload stays null; with one it carries the user's id under the key
        // user.
        if (user != null) {

          payload = new JSONObject();
          payload.put("user", user.userInfo.id);
        }

        client.setFayeListener(this);
        client.setPayload(payload);
        client.connectToServer();

        // Stored only after connectToServer returns without throwing.
        subscriptions.put(path, client);

      } catch (Exception e) {

        e.printStackTrace();
      }
    }

  }

  @Override
  public void messageReceived(JSONObject data) {

    Log.d("FayeManager", "messageReceived: " + data);
  }

  @Override
  public void disconnectedFromServer() {

    Log.d("FayeManager", "disconnectedFromServer");
  }

  @Override
  public void subscribedToChannel(String channel) {

    Log.d("FayeManager", "subscribedToChannel: " + channel);
  }

  @Override
  public void connectedToServer() {

    Log.d("FayeManager", "connectedToServer");
  }

  public void unsubscribeAll() {

    synchronized (lock) {

      for (FayeChatClient client : subscriptions.values()) {

        // Each client has its own catch, so one failing client does not stop the others from
        // closing.
        try {

          client.unsubscribeFromChannel();
          client.disconnectFromServer();
          client.setFayeListener(null);

        } catch (Exception e) {

          e.printStackTrace();
        }

      }

      // The map is emptied even if some clients threw while closing.
      subscriptions.clear();
    }

  }

  public void subscribeViews(String channel, FayeEventListener callback, User user) {

    subscribe(channel, "views", callback, user);
  }

  public void subscribeComments(String channel, FayeEventListener callback, User user) {

    subscribe(channel, "comments", callback, user);
  }

  public void subscribePlayer(String channel, FayeEventListener callback, User user) {

    subscribe(channel, "player", callback, user);
  }

  public void subscribeDescription(String channel, FayeEventListener callback, User user) {

    subscribe(channel, "description", callback, user);
  }

  public void subscribeChats(String channel, FayeEventListener callback, User user) {

    subscribe(channel, "chats", callback, user);
  }


  /**
   * FayeChatClient calls one of these methods for each recognised message type it receives.
   */
  public interface FayeEventListener {

    void onViewed(int value);
    void onTerminated();
    void onPublished();
    void onDescription();
    void onComment();

    void onChatMessage(ChatMessage message);

  }

}
