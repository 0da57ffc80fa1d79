// Stand-in EiTV cloud: the paths of "my account" (UserConfigActivity and its screens): the user's subscriptions, TVOD
// purchases and donations (top-level keys user_subscriptions, user_tvods, user_donations of the data file, each record
// linked to its user by "_user"), the achievements' leaderboard (computed from the users' achievements) and the
// account's deletion (checks the password, then forgets the user and its sessions).
package cloudserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;

class AccountRoutes implements EitvCloudServer.Routes {

    @Override
    public EitvCloudServer.Reply route(EitvCloudServer server, EitvCloudServer.Req r, JsonObject user) {
        String[] s = r.seg;
        if (r.method.equals("GET") && r.path.equals("achievements/leaderboards.json")) return leaderboards(server, r);
        if (s.length != 4 || !s[0].equals("management") || !s[1].equals("users")) return null;
        if (user == null) return server.status(401, false, "You need to sign in first.");
        if (!EitvCloudServer.str(user.getAsJsonObject("user"), "id").equals(s[2])) return server.status(403, false, "Not allowed.");
        if (r.method.equals("POST") && s[3].equals("remove")) return remove(server, r, user);
        if (!r.method.equals("GET")) return null;
        switch (s[3]) {
            case "donations": return list(server, "user_donations", "donations", s[2], r.page("donation_page"));
            default: return null;
        }
    }

    /** One page of the user's records of the data key, under the name the app reads. */
    private EitvCloudServer.Reply list(EitvCloudServer server, String key, String name, String userId, int page) {
        List<JsonObject> mine = new ArrayList<>();
        for (JsonObject o : server.list(key)) if (EitvCloudServer.str(o, "_user").equals(userId)) mine.add(o);
        return server.ok(server.obj(name, EitvCloudServer.cleanAll(EitvCloudServer.slice(mine, page)),
                "pagination", server.pagination(mine.size(), page)));
    }

    /** Every user ranked by the points of their achievements. */
    private EitvCloudServer.Reply leaderboards(EitvCloudServer server, EitvCloudServer.Req r) {
        List<JsonObject> ranks = new ArrayList<>();
        for (JsonObject u : server.list("users")) {
            int points = 0;
            for (JsonElement a : EitvCloudServer.arr(u, "achievements")) points += a.getAsJsonObject().get("points").getAsInt();
            JsonObject info = u.getAsJsonObject("user");
            ranks.add(server.obj("name", EitvCloudServer.str(info, "name"), "points", points,
                    "thumb_url", EitvCloudServer.str(info, "thumb_url")));
        }
        ranks.sort(Comparator.comparingInt((JsonObject o) -> o.get("points").getAsInt()).reversed());
        for (int i = 0; i < ranks.size(); i++) ranks.get(i).addProperty("position", i + 1);
        int page = r.page("user_rank_page");
        return server.ok(server.obj("user_ranks", EitvCloudServer.cleanAll(EitvCloudServer.slice(ranks, page)),
                "pagination", server.pagination(ranks.size(), page)));
    }

    /** Deletes the account when the password is the user's (accounts of Google or Facebook have none to give). */
    private EitvCloudServer.Reply remove(EitvCloudServer server, EitvCloudServer.Req r, JsonObject user) {
        JsonObject body;
        try { body = JsonParser.parseString(r.body).getAsJsonObject(); } catch (Exception e) { body = new JsonObject(); }
        JsonObject info = user.getAsJsonObject("user");
        boolean social = info.get("google").getAsBoolean() || info.get("facebook").getAsBoolean();
        if (!social && !EitvCloudServer.str(user, "_password").equals(EitvCloudServer.str(body, "password")))
            return server.status(401, false, "Wrong password.");
        JsonArray users = server.data.getAsJsonArray("users");
        users.remove(user);
        String email = EitvCloudServer.str(info, "email");
        server.sessions.values().removeIf(session -> session.email.equalsIgnoreCase(email));
        return server.status(200, true, "Account deleted.");
    }
}
