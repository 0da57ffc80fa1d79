// Stand-in for the EiTV cloud server's channel and guide paths (part of EitvCloudServer, see there): following a
// channel (channels/{id}/subscribe.json, unsubscribe.json) keeps the signed-in user's channels in memory, and a
// cached guide link that has expired (cached_guide.json?expires=<epoch seconds in the past>) is refused with 403,
// as a signed storage link is.
package cloudserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.JsonPrimitive;

class ChannelRoutes implements EitvCloudServer.Routes {

    @Override
    public EitvCloudServer.Reply route(EitvCloudServer server, EitvCloudServer.Req r, JsonObject user) {
        String[] s = r.seg;
        if (r.method.equals("POST") && s.length == 3 && s[0].equals("channels")
                && (s[2].equals("subscribe") || s[2].equals("unsubscribe"))) {
            if (user == null) return server.status(401, false, "You need to sign in first.");
            if (server.find("channels", s[1]) == null) return server.notFound(r);
            synchronized (user) {
                JsonArray followed = EitvCloudServer.arr(user, "channels");
                JsonPrimitive id = new JsonPrimitive(s[1]);
                followed.remove(id);
                if (s[2].equals("subscribe")) followed.add(id);
                user.add("channels", followed);
            }
            return server.status(200, true, s[2].equals("subscribe") ? "Channel followed." : "Channel unfollowed.");
        }
        if (r.method.equals("GET") && r.path.equals("cached_guide.json") && r.q.containsKey("expires")) {
            long expires;
            try { expires = Long.parseLong(r.q("expires")); } catch (NumberFormatException e) { expires = 0; }
            if (expires * 1000 < System.currentTimeMillis()) return server.status(403, false, "Request has expired.");
        }
        return null;
    }
}
