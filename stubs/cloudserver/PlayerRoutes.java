// Stand-in EiTV cloud: the player's paths. The HLS stream of a media or channel ({path}/playlist.m3u8 and its one tiny
// segment, a text track), a channel's signed link (channels/{id}/retrieve; an embed channel's web page), ratings
// ({type}/{id}/ratings.json) and watch later (watch_later.json), kept per user in memory and shown in the media's answer
// ({type}/{id}.json: rating, likes, deslikes, watch_later), and the views the player sends.
package cloudserver;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.WeakHashMap;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

public class PlayerRoutes implements EitvCloudServer.Routes {

    /** What one server keeps of the player's requests. */
    private static class State {
        /** "videos/1" -> user e-mail -> "up" / "down" */
        final Map<String, Map<String, String>> ratings = new ConcurrentHashMap<>();
        /** user e-mail -> "videos/1" ... */
        final Map<String, Set<String>> watchLater = new ConcurrentHashMap<>();
        /** the views and statistics received: "videos/1/views.json {body}" */
        final List<String> views = Collections.synchronizedList(new ArrayList<>());
    }

    private static final Map<EitvCloudServer, State> STATES = Collections.synchronizedMap(new WeakHashMap<>());

    /** The views and playback statistics the server received, in order: "videos/1/views.json {"action":"start",...}". */
    public static List<String> views(EitvCloudServer server) {
        return new ArrayList<>(STATES.computeIfAbsent(server, k -> new State()).views);
    }

    /** A body that is sent as it is (the stream's text), not as JSON. */
    static class Text extends JsonElement {
        private final String text;

        Text(String text) {
            this.text = text;
        }

        @Override
        public JsonElement deepCopy() {
            return this;
        }

        @Override
        public String toString() {
            return text;
        }
    }

    @Override
    public EitvCloudServer.Reply route(EitvCloudServer server, EitvCloudServer.Req r, JsonObject user) {
        String[] s = r.seg;
        int n = s.length;
        String who = user == null ? null : EitvCloudServer.str(user.getAsJsonObject("user"), "email");
        State state = STATES.computeIfAbsent(server, k -> new State());
        Map<String, Map<String, String>> ratings = state.ratings;
        Map<String, Set<String>> watchLater = state.watchLater;

        if (r.method.equals("POST") && r.path.endsWith("/views.json")) {
            state.views.add(r.path + " " + r.body);
            return null; // answered below, as any views
        }

        if (r.method.equals("GET") && n >= 3 && (s[n - 1].equals("playlist.m3u8") || s[n - 1].equals("segment0.vtt"))) {
            boolean known = s[0].equals("channels") ? server.find("channels", s[1]) != null : server.media.containsKey(s[0] + "/" + s[1]);
            if (!known) return server.notFound(r);
            if (s[n - 1].equals("segment0.vtt")) {
                // a stream of one text track (no decoder needed): two seconds with the media's name
                JsonObject m = server.media.get(s[0] + "/" + s[1]);
                String name = m != null ? EitvCloudServer.str(m, "name") : EitvCloudServer.str(server.find("channels", s[1]), "name");
                return server.ok(new Text(segment(name)));
            }
            boolean live = s[0].equals("channels") || s[0].equals("events");
            return server.ok(new Text("#EXTM3U\n#EXT-X-VERSION:3\n#EXT-X-TARGETDURATION:2\n#EXT-X-MEDIA-SEQUENCE:0\n"
                    + "#EXTINF:2.0,\nsegment0.vtt\n" + (live ? "" : "#EXT-X-ENDLIST\n")));
        }

        if (r.method.equals("GET") && n == 3 && s[0].equals("channels") && s[2].equals("retrieve")) {
            JsonObject channel = server.find("channels", s[1]);
            if (channel == null) return server.notFound(r);
            String token = java.util.UUID.randomUUID().toString().replace("-", "");
            // an embedded stream that isn't HLS plays in the channel's web page
            String file = EitvCloudServer.str(channel, "live_stream_type").equals("embed")
                    && !EitvCloudServer.str(channel, "live_stream_media_type").equals("m3u8") ? "embed" : "playlist.m3u8";
            return server.ok(server.obj("access_token", token, "url", r.host + "channels/" + s[1] + "/" + file + "?access_token=" + token));
        }

        if (r.method.equals("POST") && n == 3 && s[2].equals("ratings") && server.media.containsKey(s[0] + "/" + s[1])) {
            if (who == null) return server.status(401, false, "You need to sign in first.");
            String rating = EitvCloudServer.str(JsonParser.parseString(r.body).getAsJsonObject(), "rating");
            Map<String, String> byUser = ratings.computeIfAbsent(s[0] + "/" + s[1], k -> new ConcurrentHashMap<>());
            if (rating.isEmpty()) byUser.remove(who); else byUser.put(who, rating);
            return server.ok(server.obj("success", true, "rating", rating));
        }

        if (r.method.equals("POST") && r.path.equals("watch_later.json")) {
            if (who == null) return server.status(401, false, "You need to sign in first.");
            JsonObject body = JsonParser.parseString(r.body).getAsJsonObject();
            // the app names the media type ("video"), the data its collection ("videos")
            String type = EitvCloudServer.str(body, "medium_type");
            String key = (type.endsWith("s") ? type : type + "s") + "/" + EitvCloudServer.str(body, "medium_id");
            if (!server.media.containsKey(key)) return server.notFound(r);
            Set<String> list = watchLater.computeIfAbsent(who, k -> ConcurrentHashMap.newKeySet());
            if (EitvCloudServer.str(body, "action_type").equals("remove")) list.remove(key); else list.add(key);
            return server.status(200, true, "Watch later updated.");
        }

        if (r.method.equals("GET") && n == 2 && EitvCloudServer.MEDIA_TYPES.contains(s[0])) {
            JsonObject m = server.media.get(s[0] + "/" + s[1]);
            if (m == null || s[0].equals("playlists")) return null;
            JsonObject g = server.generalMedia(m, null);
            Map<String, String> byUser = ratings.getOrDefault(s[0] + "/" + s[1], Map.of());
            JsonObject info = g.getAsJsonObject("media");
            info.addProperty("likes", byUser.values().stream().filter("up"::equals).count());
            info.addProperty("deslikes", byUser.values().stream().filter("down"::equals).count());
            g.addProperty("rating", who == null ? "" : byUser.getOrDefault(who, ""));
            g.addProperty("watch_later", who != null && watchLater.getOrDefault(who, Set.of()).contains(s[0] + "/" + s[1]));
            return server.ok(g);
        }
        return null;
    }

    /** The stream's one segment: a text track of two seconds showing the name, which ExoPlayer plays without a decoder. */
    static String segment(String name) {
        return "WEBVTT\n\n00:00:00.000 --> 00:00:02.000\n" + name + "\n";
    }
}
