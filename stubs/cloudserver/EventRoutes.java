// Stand-in EiTV cloud paths of live events (see EitvCloudServer): the live server's Faye endpoint (/faye, Bayeux over
// HTTP long-polling: handshake, subscribe, connect, unsubscribe, disconnect, publish) and the chat of an event
// (events/{id}/chats.json). The event channels are /netondaplay/events/{id}/{views|comments|description|player|chats}:
// the viewers are counted on "views" as clients come and go, each chat message is kept with its event ("_chats") and
// sent on "chats", and a change of the event (updateEvent, the broadcaster's part) is written to its record and
// announced on "player" or "description".
package cloudserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;
import java.util.WeakHashMap;
import java.util.concurrent.ConcurrentHashMap;

public class EventRoutes implements EitvCloudServer.Routes {

    /** One connected Faye client: its channels and the messages waiting for its next connect. */
    static class Client {
        final Set<String> channels = ConcurrentHashMap.newKeySet();
        final List<JsonObject> queue = new ArrayList<>();
    }

    private static final Map<EitvCloudServer, Map<String, Client>> CLIENTS = Collections.synchronizedMap(new WeakHashMap<>());

    static Map<String, Client> clients(EitvCloudServer server) {
        return CLIENTS.computeIfAbsent(server, k -> new ConcurrentHashMap<>());
    }

    /** Sends the data to every client subscribed to the channel. */
    static void publish(EitvCloudServer server, String channel, JsonObject data) {
        for (Client c : clients(server).values()) {
            if (!c.channels.contains(channel)) continue;
            synchronized (c) {
                c.queue.add(server.obj("channel", channel, "data", data));
                c.notifyAll();
            }
        }
    }

    static void announce(EitvCloudServer server, String eventId, String subchannel, JsonObject data) {
        publish(server, "/netondaplay/events/" + eventId + "/" + subchannel, data);
    }

    /**
     * The broadcaster's part: "published" starts the event's stream, "terminated" ends it, any other field of the event
     * (description ...) takes the value given. The record changes and the event's live channel says so.
     */
    public static void updateEvent(EitvCloudServer server, String eventId, String field, String value) {
        JsonObject event = server.media.get("events/" + eventId);
        if (field.equals("published") || field.equals("terminated")) {
            event.addProperty(field, true);
            event.addProperty("streaming", field.equals("published"));
            announce(server, eventId, "player", server.obj("type", field));
        } else {
            event.addProperty(field, value);
            announce(server, eventId, "description", server.obj("type", "description"));
        }
    }

    @Override
    public EitvCloudServer.Reply route(EitvCloudServer server, EitvCloudServer.Req r, JsonObject user) {
        String[] s = r.seg;
        if (r.method.equals("POST") && r.path.equals("faye")) {
            JsonElement in = JsonParser.parseString(r.body);
            JsonArray messages = in.isJsonArray() ? in.getAsJsonArray() : new JsonArray();
            if (in.isJsonObject()) messages.add(in);
            JsonArray out = new JsonArray();
            for (JsonElement m : messages) bayeux(server, m.getAsJsonObject(), out);
            return server.ok(out);
        }
        if (r.method.equals("POST") && s.length == 3 && s[0].equals("events") && s[2].equals("chats")) {
            JsonObject event = server.media.get("events/" + s[1]);
            if (event == null) return server.notFound(r);
            if (user == null) return server.status(401, false, "You need to sign in first.");
            String message = EitvCloudServer.str(JsonParser.parseString(r.body).getAsJsonObject(), "message").trim();
            if (message.isEmpty()) return server.status(422, false, "The message is empty.");
            JsonObject u = user.getAsJsonObject("user");
            JsonObject value = server.obj("name", EitvCloudServer.str(u, "name"), "img", EitvCloudServer.str(u, "thumb_url"),
                    "message", message, "hash", UUID.randomUUID().toString());
            if (!event.has("_chats")) event.add("_chats", new JsonArray());
            event.getAsJsonArray("_chats").add(value);
            announce(server, s[1], "chats", server.obj("type", "chat", "action", "new", "value", value));
            return server.status(200, true, "Message sent.");
        }
        return null;
    }

    private void bayeux(EitvCloudServer server, JsonObject m, JsonArray out) {
        String channel = EitvCloudServer.str(m, "channel"), id = EitvCloudServer.str(m, "clientId");
        Client client = clients(server).get(id);
        JsonObject answer = server.obj("channel", channel, "successful", true);
        if (channel.equals("/meta/handshake")) {
            id = UUID.randomUUID().toString();
            clients(server).put(id, new Client());
            answer.addProperty("version", "1.0");
            JsonArray types = new JsonArray();
            types.add("long-polling");
            answer.add("supportedConnectionTypes", types);
        } else if (client == null) {
            answer.addProperty("successful", false);
            answer.addProperty("error", "401::Unknown client");
        } else if (channel.equals("/meta/subscribe") || channel.equals("/meta/unsubscribe")) {
            String sub = EitvCloudServer.str(m, "subscription");
            if (channel.equals("/meta/subscribe")) client.channels.add(sub); else client.channels.remove(sub);
            answer.addProperty("subscription", sub);
            countViewers(server, sub);
        } else if (channel.equals("/meta/disconnect")) {
            clients(server).remove(id);
            for (String sub : client.channels) countViewers(server, sub);
            synchronized (client) {
                client.notifyAll();
            }
        } else if (channel.equals("/meta/connect")) {
            synchronized (client) {
                long end = System.currentTimeMillis() + 1000;
                while (client.queue.isEmpty() && clients(server).containsKey(id) && System.currentTimeMillis() < end) {
                    try {
                        client.wait(Math.max(1, end - System.currentTimeMillis()));
                    } catch (InterruptedException e) {
                        break;
                    }
                }
                answer.addProperty("clientId", id);
                out.add(answer);
                for (JsonObject q : client.queue) out.add(q);
                client.queue.clear();
            }
            return;
        } else if (m.has("data")) {
            publish(server, channel, m.getAsJsonObject("data"));
        }
        answer.addProperty("clientId", id);
        out.add(answer);
    }

    /** How many clients follow one of the event's channels ("views", "player", "chats" ...) now. */
    public static int listening(EitvCloudServer server, String eventId, String subchannel) {
        int n = 0;
        for (Client c : clients(server).values()) if (c.channels.contains("/netondaplay/events/" + eventId + "/" + subchannel)) n++;
        return n;
    }

    /** On an event's "views" channel: how many clients watch it now. */
    private void countViewers(EitvCloudServer server, String channel) {
        if (!channel.endsWith("/views")) return;
        String[] s = channel.split("/");
        publish(server, channel, server.obj("type", "view", "value", listening(server, s[s.length - 2], "views")));
    }
}
