// Part of the stand-in EiTV cloud server (see EitvCloudServer): the account entry paths of the login screen.
// E-mail verification, password resets and access codes, kept in memory over the data file's "users" and
// "access_codes".
package cloudserver;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

class LoginRoutes implements EitvCloudServer.Routes {

    /** Access codes already redeemed: code -> the e-mail of the user who redeemed it ("" for nobody signed in). */
    private final Map<String, String> redeemed = new ConcurrentHashMap<>();

    @Override
    public EitvCloudServer.Reply route(EitvCloudServer server, EitvCloudServer.Req r, JsonObject user) {
        JsonObject body;
        try { body = JsonParser.parseString(r.body).getAsJsonObject(); } catch (Exception e) { body = new JsonObject(); }
        String[] s = r.seg;

        if (r.method.equals("POST") && r.path.equals("sessions.json")) {
            // a right password of an e-mail not verified yet: refused, saying so (other logins go on below)
            JsonObject u = byEmail(server, EitvCloudServer.str(body, "login"));
            if (u != null && isUnverified(u) && EitvCloudServer.str(u, "_password").equals(EitvCloudServer.str(body, "password"))) {
                EitvCloudServer.Reply reply = server.status(401, false, "Your e-mail is not verified yet.");
                reply.body.getAsJsonObject().addProperty("verified", false);
                return reply;
            }
            return null;
        }
        if (r.method.equals("POST") && r.path.equals("password_resets.json")) {
            JsonObject u = byEmail(server, EitvCloudServer.str(body, "email"));
            if (u == null) return server.status(404, false, "E-mail not found.");
            return server.status(200, true, "Password reset instructions sent.");
        }
        if (r.method.equals("POST") && r.path.equals("email_verifies.json")) {
            // resend: the user's code goes out again
            JsonObject u = byEmail(server, EitvCloudServer.str(body, "email"));
            if (u == null || !isUnverified(u)) return server.status(404, false, "No e-mail to verify.");
            return server.status(200, true, "Verification code sent.");
        }
        if (r.method.equals("PUT") && s.length == 2 && s[0].equals("email_verifies")) {
            // the code from the e-mail names the verification; the user's password confirms it
            for (JsonObject u : server.list("users")) {
                if (isUnverified(u) && EitvCloudServer.str(u, "_verify_code").equals(s[1])) {
                    if (!EitvCloudServer.str(u, "_password").equals(EitvCloudServer.str(body, "code")))
                        return server.status(401, false, "Wrong password.");
                    u.addProperty("_verified", true);
                    return server.ok(server.obj("status", "true"));
                }
            }
            return server.status(404, false, "Invalid verification code.");
        }
        if (r.method.equals("POST") && r.path.equals("code_redeems.json")) {
            String code = EitvCloudServer.str(body, "code").trim();
            for (JsonObject c : server.list("access_codes")) {
                if (EitvCloudServer.str(c, "code").equalsIgnoreCase(code) && !redeemed.containsKey(code.toUpperCase())) {
                    redeemed.put(code.toUpperCase(), user == null ? "" : EitvCloudServer.str(user.getAsJsonObject("user"), "email"));
                    return server.ok(server.obj("status", true, "user_group_id", EitvCloudServer.str(c, "user_group_id")));
                }
            }
            String error = redeemed.containsKey(code.toUpperCase()) ? "has already been used" : "is invalid";
            return new EitvCloudServer.Reply(422, server.obj("status", false, "errors", server.obj("code", new String[]{error})));
        }
        return null;
    }

    static boolean isUnverified(JsonObject u) {
        return u.has("_verified") && !u.get("_verified").getAsBoolean();
    }

    static JsonObject byEmail(EitvCloudServer server, String email) {
        for (JsonObject u : server.list("users"))
            if (EitvCloudServer.str(u.getAsJsonObject("user"), "email").equalsIgnoreCase(email.trim())) return u;
        return null;
    }
}
