package cloudserver;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

/**
 * The player's paths of the stand-in EiTV cloud: the HLS stream of a media or channel ({path}/playlist.m3u8 and its one
 * tiny segment), ratings ({type}/{id}/ratings.json) and watch later (watch_later.json), kept per user in memory and
 * shown in the media's answer ({type}/{id}.json: rating, likes, deslikes, watch_later).
 */
class PlayerRoutes implements EitvCloudServer.Routes {

    /** "videos/1" -> user e-mail -> "up" / "down" */
    private final Map<String, Map<String, String>> ratings = new ConcurrentHashMap<>();
    /** user e-mail -> "videos/1" ... */
    private final Map<String, Set<String>> watchLater = new ConcurrentHashMap<>();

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

        if (r.method.equals("GET") && n >= 3 && (s[n - 1].equals("playlist.m3u8") || s[n - 1].equals("segment0.ts"))) {
            boolean known = s[0].equals("channels") ? server.find("channels", s[1]) != null : server.media.containsKey(s[0] + "/" + s[1]);
            if (!known) return server.notFound(r);
            if (s[n - 1].equals("segment0.ts")) {
                // one MPEG-TS packet of padding on a PID no programme uses (the stream carries no picture)
                StringBuilder packet = new StringBuilder("G\u001f\u007f\u0010");
                while (packet.length() < 188) packet.append('\u007f');
                return server.ok(new Text(packet.toString()));
            }
            boolean live = s[0].equals("channels") || s[0].equals("events");
            return server.ok(new Text("#EXTM3U\n#EXT-X-VERSION:3\n#EXT-X-TARGETDURATION:10\n#EXT-X-MEDIA-SEQUENCE:0\n"
                    + "#EXTINF:10.0,\nsegment0.ts\n" + (live ? "" : "#EXT-X-ENDLIST\n")));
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

}
