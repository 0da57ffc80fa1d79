/*
 * Receives realtime event messages on one channel and turns each into a call on a
 * FayeManager.FayeEventListener. Each message is a JSON array whose objects carry a data string
 * that holds a second JSON object. The type of that inner object picks the listener method; for
 * example, an element whose data string is {"type":"view","value":5} results in onViewed(5).
 */
package app.chat;

import android.os.Handler;
import android.util.Log;

import com.saulpower.fayeclient.FayeClient;

import java.net.URI;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class FayeChatClient extends FayeClient {

  private FayeManager.FayeEventListener listener;

  public FayeChatClient(Handler responseHandler, URI address, String channel, FayeManager.FayeEventListener listener) {

    super(responseHandler, address, channel);
    this.listener = listener;

  }

  @Override
  public void onMessage(String message) {

    // Superclass handling runs first; the text is then logged and parsed here.
    super.onMessage(message);
    Log.i("EitvFayeClient", "MESSAGE: " + message);

    try {

      JSONArray array = new JSONArray(message);

      for (int i = 0; i < array.length(); i++) {

        JSONObject object = array.optJSONObject(i);
        if (object == null) {

          continue;
        }

        // optString yields an empty string for a missing key, so elements without data are
        // skipped.
        String data = object.optString("data");

        if (data == null || data.isEmpty()) {

          continue;
        }

        JSONObject obj = new JSONObject(data);
        // A missing type or an unparsable data string throws JSONException, which the outer catch
        // handles, and the rest of the array is dropped.
        String type = obj.getString("type");

        Log.i("EitvFayeClient", "MESSAGE TYPE: " + type);

        switch (type) {

          case "description":
            if (listener != null) {

              listener.onDescription();
            }
            break;

          case "comment":
            if (listener != null) {

              listener.onComment();
            }
            break;

          case "view":
            if (listener != null) {

              // A missing or non-numeric value also ends processing of the whole array.
              listener.onViewed(obj.getInt("value"));
            }
            break;

          case "terminated":
            if (listener != null) {

              listener.onTerminated();
            }
            break;

          case "published":
            if (listener != null) {

              listener.onPublished();
            }
            break;

          case "chat":
            // Chat parsing has its own catch, so a malformed chat entry skips only that element.
            // action is required, while keys absent from value keep the empty-string defaults of
            // ChatMessage.
            try {

              ChatMessage chat = new ChatMessage();
              chat.action = obj.getString("action");
              JSONObject value = obj.getJSONObject("value");

              if (value.has("img")) {

                chat.img = value.getString("img");
              }

              if (value.has("name")) {

                chat.name = value.getString("name");
              }

              if (value.has("message")) {

                chat.message = value.getString("message");
              }

              if (value.has("hash")) {

                chat.hash = value.getString("hash");
              }

              if (listener != null) {

                listener.onChatMessage(chat);
              }

            } catch (Exception e) {

              e.printStackTrace();

            }
            break;

          // Unknown types are ignored.
          default:
            break;

        }

      }

    } catch (JSONException e) {

      e.printStackTrace();

    }

  }

}
