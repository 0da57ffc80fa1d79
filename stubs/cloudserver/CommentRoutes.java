// Stand-in EiTV cloud paths of comments (see EitvCloudServer): a media's comments in its answer ({type}/{id}.json,
// paged by comment_page, newest first), one comment with its replies ({type}/{id}/comments/{cid}.json, paged by
// children_page), new comments and replies, deleting one's own comment, and rating a comment up or down. The comments
// live in the data's "comments" ("videos/1" -> [comment], a reply naming its comment in "_parent", the ratings by
// e-mail in "_ratings") and change in memory. A new comment on an event is announced on its live channel.
package cloudserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.util.ArrayList;
import java.util.List;

class CommentRoutes implements EitvCloudServer.Routes {

    private static final ThreadLocal<Boolean> ASKING_OTHERS = ThreadLocal.withInitial(() -> false);

    @Override
    public EitvCloudServer.Reply route(EitvCloudServer server, EitvCloudServer.Req r, JsonObject user) {
        String[] s = r.seg;
        int n = s.length;
        if (n < 2 || !EitvCloudServer.MEDIA_TYPES.contains(s[0]) || !server.media.containsKey(s[0] + "/" + s[1])) return null;
        String key = s[0] + "/" + s[1];
        String who = user == null ? "" : EitvCloudServer.str(user.getAsJsonObject("user"), "email");

        if (r.method.equals("GET") && n == 2 && !ASKING_OTHERS.get()) {
            // the media as the other routes answer it, with its comments in place of none
            EitvCloudServer.Reply reply;
            ASKING_OTHERS.set(true);
            try {
                reply = server.route(r);
            } finally {
                ASKING_OTHERS.set(false);
            }
            if (reply.code == 200 && reply.body.getAsJsonObject().has("comments")) {
                List<JsonObject> top = children(server, key, null);
                int page = r.page("comment_page");
                JsonArray out = new JsonArray();
                for (JsonObject c : EitvCloudServer.slice(top, page)) out.add(info(server, key, c, who));
                reply.body.getAsJsonObject().add("comments", out);
                reply.body.getAsJsonObject().add("pagination", server.pagination(top.size(), page));
                JsonElement info = reply.body.getAsJsonObject().get(s[0].equals("playlists") ? "playlist" : "media");
                if (info != null && info.isJsonObject()) info.getAsJsonObject().addProperty("comments", top.size());
            }
            return reply;
        }
        if (n < 3 || !s[2].equals("comments")) return null;

        if (r.method.equals("GET") && n == 4) {
            JsonObject c = find(server, key, s[3]);
            if (c == null) return server.notFound(r);
            List<JsonObject> replies = children(server, key, s[3]);
            int page = r.page("children_page");
            JsonArray out = new JsonArray();
            for (JsonObject reply : EitvCloudServer.slice(replies, page)) out.add(info(server, key, reply, who));
            return server.ok(server.obj("comment", info(server, key, c, who), "children", out,
                    "pagination", server.pagination(replies.size(), page)));
        }
        if (user == null) return server.status(401, false, "You need to sign in first.");

        if (r.method.equals("POST") && n == 3) {
            JsonObject body = JsonParser.parseString(r.body).getAsJsonObject();
            String content = EitvCloudServer.str(body, "content").trim(), parent = EitvCloudServer.str(body, "parent_id");
            if (content.isEmpty()) return server.status(422, false, "The comment is empty.");
            if (!parent.isEmpty() && find(server, key, parent) == null) return server.status(404, false, "The comment answered is gone.");
            JsonObject u = user.getAsJsonObject("user");
            int last = 0;
            for (JsonElement e : all(server, key)) last = Math.max(last, Integer.parseInt(EitvCloudServer.str(e.getAsJsonObject(), "id")));
            String id = String.valueOf(last + 1);
            JsonObject c = server.obj("id", id, "content", content, "date", java.time.Instant.now().toString(),
                    "time_ago_in_words", "less than a minute", "status", "approved", "user_id", EitvCloudServer.str(u, "id"),
                    "user_name", EitvCloudServer.str(u, "name"), "user_thumb_url", EitvCloudServer.str(u, "thumb_url"));
            if (!parent.isEmpty()) c.addProperty("_parent", parent);
            all(server, key).add(c);
            if (s[0].equals("events")) EventRoutes.announce(server, s[1], "comments", server.obj("type", "comment"));
            return server.ok(server.obj("status", "true", "id", id));
        }

        JsonObject c = n >= 4 ? find(server, key, s[3]) : null;
        if (c == null) return server.notFound(r);

        if (r.method.equals("DELETE") && n == 4) {
            if (!EitvCloudServer.str(c, "user_id").equals(EitvCloudServer.str(user.getAsJsonObject("user"), "id"))) {
                return server.status(403, false, "Only its author can delete a comment.");
            }
            JsonArray list = all(server, key);
            for (int i = list.size() - 1; i >= 0; i--) {
                JsonObject x = list.get(i).getAsJsonObject();
                if (x == c || EitvCloudServer.str(x, "_parent").equals(s[3])) list.remove(i);
            }
            return server.status(200, true, "Comment deleted.");
        }

        if (r.method.equals("POST") && n == 5 && s[4].equals("ratings")) {
            String rating = EitvCloudServer.str(JsonParser.parseString(r.body).getAsJsonObject(), "rating");
            if (!rating.isEmpty() && !rating.equals("up") && !rating.equals("down")) return server.status(422, false, "A rating is up or down.");
            if (!c.has("_ratings")) c.add("_ratings", new JsonObject());
            if (rating.isEmpty()) c.getAsJsonObject("_ratings").remove(who); else c.getAsJsonObject("_ratings").addProperty(who, rating);
            return server.status(200, true, "Rating saved.");
        }
        return server.notFound(r);
    }

    /** Every comment and reply of a media (the data's own array, changed in place). */
    static JsonArray all(EitvCloudServer server, String key) {
        if (!server.data.has("comments")) server.data.add("comments", new JsonObject());
        JsonObject byMedia = server.data.getAsJsonObject("comments");
        if (!byMedia.has(key)) byMedia.add(key, new JsonArray());
        return byMedia.getAsJsonArray(key);
    }

    static JsonObject find(EitvCloudServer server, String key, String id) {
        for (JsonElement e : all(server, key)) if (EitvCloudServer.str(e.getAsJsonObject(), "id").equals(id)) return e.getAsJsonObject();
        return null;
    }

    /** The comments of a media (parent null) or the replies to one comment, newest first. */
    static List<JsonObject> children(EitvCloudServer server, String key, String parent) {
        List<JsonObject> out = new ArrayList<>();
        for (JsonElement e : all(server, key)) {
            JsonObject c = e.getAsJsonObject();
            if (EitvCloudServer.str(c, "_parent").equals(parent == null ? "" : parent)) out.add(0, c);
        }
        return out;
    }

    /** A comment as the app reads it: its replies counted, its ratings summed, the user's own rating. */
    static JsonObject info(EitvCloudServer server, String key, JsonObject c, String who) {
        JsonObject out = EitvCloudServer.cleanObj(c);
        int up = 0, down = 0;
        JsonObject ratings = c.has("_ratings") ? c.getAsJsonObject("_ratings") : new JsonObject();
        for (String email : ratings.keySet()) if (ratings.get(email).getAsString().equals("up")) up++; else down++;
        out.addProperty("likes", up);
        out.addProperty("deslikes", down);
        out.addProperty("rating", ratings.has(who) ? ratings.get(who).getAsString() : "");
        out.addProperty("num_children", children(server, key, EitvCloudServer.str(c, "id")).size());
        return out;
    }
}
