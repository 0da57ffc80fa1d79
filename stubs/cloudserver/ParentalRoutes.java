// Stand-in EiTV cloud: parental control. A session whose current profile (profiles/switch.json) allows less than a
// media's parental_rating (the profile kind's parental_control; 0 is no control) gets the media, playlist, channel or
// programme answer with user_parental_permission false, until the profile's PIN (its "_pin") is sent to
// management/users/parental_control.json: a right PIN unblocks that session for that profile, a wrong one is refused.
package cloudserver;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.util.Collections;
import java.util.Map;
import java.util.WeakHashMap;

class ParentalRoutes implements EitvCloudServer.Routes {

    /** The sessions unblocked, with the profile they were unblocked for. */
    private static final Map<EitvCloudServer.Session, String> UNBLOCKED = Collections.synchronizedMap(new WeakHashMap<>());
    /** Set while this route asks the others for the answer it checks. */
    private static final ThreadLocal<Boolean> ASKING = new ThreadLocal<>();

    @Override
    public EitvCloudServer.Reply route(EitvCloudServer server, EitvCloudServer.Req r, JsonObject user) {
        if (ASKING.get() != null) return null;
        JsonObject profile = profile(user, r.session);
        if (r.method.equals("POST") && r.path.equals("management/users/parental_control.json")) {
            if (profile == null) return server.status(401, false, "No profile to unblock.");
            JsonObject body;
            try { body = JsonParser.parseString(r.body).getAsJsonObject(); } catch (Exception e) { body = new JsonObject(); }
            String pin = EitvCloudServer.str(profile, "_pin");
            if (pin.isEmpty() || !pin.equals(EitvCloudServer.str(body, "pin"))) return server.status(401, false, "Wrong PIN.");
            UNBLOCKED.put(r.session, r.session.profileId);
            return server.status(200, true, "Parental control unblocked.");
        }
        if (!r.method.equals("GET") || profile == null || r.session.profileId.equals(UNBLOCKED.get(r.session))) return null;
        int control = profile.getAsJsonObject("profile_kind").get("parental_control").getAsInt();
        if (control == 0) return null;
        EitvCloudServer.Reply reply;
        ASKING.set(true);
        try { reply = server.route(r); } finally { ASKING.remove(); }
        if (reply.body instanceof JsonObject && ((JsonObject) reply.body).has("user_parental_permission")) {
            JsonObject body = (JsonObject) reply.body;
            for (String key : new String[] {"media", "playlist", "channel", "program"})
                if (body.has(key) && body.get(key).isJsonObject() && rating(body.getAsJsonObject(key)) > control)
                    body.addProperty("user_parental_permission", false);
        }
        return reply;
    }

    /** The session's current profile, or null. */
    private static JsonObject profile(JsonObject user, EitvCloudServer.Session session) {
        if (user == null || session.profileId == null) return null;
        for (JsonElement p : EitvCloudServer.arr(user, "_profiles"))
            if (EitvCloudServer.str(p.getAsJsonObject(), "id").equals(session.profileId)) return p.getAsJsonObject();
        return null;
    }

    /** A parental rating ("L", "10" ... "18"); L, or none, is 0. */
    private static int rating(JsonObject o) {
        try { return Integer.parseInt(EitvCloudServer.str(o, "parental_rating")); } catch (NumberFormatException e) { return 0; }
    }
}
