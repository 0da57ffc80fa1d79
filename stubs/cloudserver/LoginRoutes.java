// Part of the stand-in EiTV cloud server (see EitvCloudServer): the account entry paths of the login screen.
// E-mail verification, password resets, access codes and social sign-in (whose token is checked against the data
// file's "social_accounts"), kept in memory over the data file's "users" and "access_codes".
package cloudserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.util.Map;
import java.util.UUID;

class LoginRoutes implements EitvCloudServer.Routes {

    @Override
    public EitvCloudServer.Reply route(EitvCloudServer server, EitvCloudServer.Req r, JsonObject user) {
        JsonObject body;
        try { body = JsonParser.parseString(r.body).getAsJsonObject(); } catch (Exception e) { body = new JsonObject(); }
        String[] s = r.seg;

        if (r.method.equals("GET") && r.path.equals("sessions/new.json")) {
            // a social sign-in's token: whose it is, and whether that person has an account here
            JsonObject account = socialAccount(server, r.q("provider"), r.q("access_token"));
            if (account == null) return server.status(401, false, "Invalid " + r.q("provider") + " token.");
            boolean requiredFields = false;
            for (JsonElement f : EitvCloudServer.arr(server.data.getAsJsonObject("custom_fields"), "users"))
                requiredFields |= f.getAsJsonObject().has("required") && f.getAsJsonObject().get("required").getAsBoolean();
            return server.ok(server.obj("user", byEmail(server, EitvCloudServer.str(account, "email")) != null, "custom_fields", requiredFields));
        }
        if (r.method.equals("POST") && r.path.equals("management/users.json") && body.has("user")
                && body.getAsJsonObject("user").has("access_token")) {
            // sign-up with a social account: the account's e-mail and name
            JsonObject data = body.getAsJsonObject("user");
            JsonObject account = socialAccount(server, EitvCloudServer.str(data, "provider"), EitvCloudServer.str(data, "access_token"));
            if (account == null) return server.status(401, false, "Invalid " + EitvCloudServer.str(data, "provider") + " token.");
            if (byEmail(server, EitvCloudServer.str(account, "email")) == null) {
                JsonArray users = server.data.getAsJsonArray("users");
                users.add(server.obj("_password", "", "user", server.obj("id", String.valueOf(users.size() + 1),
                        "email", EitvCloudServer.str(account, "email"), "name", EitvCloudServer.str(account, "name"),
                        "collection", "users", "type", "user", "permission", "user", "language", EitvCloudServer.str(data, "language"),
                        "properties", new JsonArray()), "channels", new JsonArray(), "_profiles", new JsonArray()));
            }
            return server.status(200, true, "User created.");
        }
        if (r.method.equals("GET") && r.path.equals("management/users/new.json")) {
            JsonObject fields = server.data.getAsJsonObject("custom_fields");
            return server.ok(server.obj("user", server.obj("properties", new JsonArray()), "custom_fields", EitvCloudServer.clean(EitvCloudServer.arr(fields, "users"))));
        }
        if (r.method.equals("POST") && r.path.equals("management/users.json") && body.has("user")) {
            // sign-up with e-mail and password: the server's own checks, then the new user
            JsonObject data = body.getAsJsonObject("user");
            String email = EitvCloudServer.str(data, "email").trim();
            JsonObject errors = new JsonObject();
            if (EitvCloudServer.str(data, "name").trim().isEmpty()) errors.add("name", one("can't be blank"));
            if (byEmail(server, email) != null) errors.add("email", one("has already been taken"));
            else if (!email.equalsIgnoreCase(EitvCloudServer.str(data, "email_confirmation").trim())) errors.add("email", one("doesn't match confirmation"));
            if (EitvCloudServer.str(data, "password").length() < 8) errors.add("password", one("is too short (minimum is 8 characters)"));
            else if (!EitvCloudServer.str(data, "password").equals(EitvCloudServer.str(data, "password_confirmation"))) errors.add("password", one("doesn't match confirmation"));
            if (errors.size() > 0) return new EitvCloudServer.Reply(422, server.obj("status", "false", "errors", server.obj("user", errors)));
            JsonArray users = server.data.getAsJsonArray("users");
            users.add(server.obj("_password", EitvCloudServer.str(data, "password"), "user", server.obj("id", String.valueOf(users.size() + 1),
                    "email", email, "name", EitvCloudServer.str(data, "name"), "collection", "users", "type", "user", "permission", "user",
                    "language", EitvCloudServer.str(data, "language"), "properties", properties(data)), "channels", new JsonArray(), "_profiles", new JsonArray()));
            return server.status(200, true, "User created.");
        }
        if (r.method.equals("POST") && r.path.equals("sessions.json") && body.has("access_token")) {
            JsonObject account = socialAccount(server, EitvCloudServer.str(body, "provider"), EitvCloudServer.str(body, "access_token"));
            if (account == null || byEmail(server, EitvCloudServer.str(account, "email")) == null)
                return server.status(401, false, "Invalid " + EitvCloudServer.str(body, "provider") + " token.");
            String remember = UUID.randomUUID().toString().replace("-", ""), unique = UUID.randomUUID().toString().replace("-", "");
            server.sessions.put(remember, new EitvCloudServer.Session(EitvCloudServer.str(account, "email"), unique));
            EitvCloudServer.Reply ok = server.status(200, true, "Signed in successfully.");
            ok.cookies.add("remember_token_cloud=" + remember + "; Path=/");
            ok.cookies.add("unique_token=" + unique + "; Path=/");
            return ok;
        }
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
            // a code is redeemed once: its record (this server's) keeps who redeemed it ("" for nobody signed in)
            String code = EitvCloudServer.str(body, "code").trim();
            String error = "is invalid";
            for (JsonObject c : server.list("access_codes")) {
                if (EitvCloudServer.str(c, "code").equalsIgnoreCase(code)) {
                    if (c.has("_redeemed_by")) {
                        error = "has already been used";
                        continue;
                    }
                    c.addProperty("_redeemed_by", user == null ? "" : EitvCloudServer.str(user.getAsJsonObject("user"), "email"));
                    return server.ok(server.obj("status", true, "user_group_id", EitvCloudServer.str(c, "user_group_id")));
                }
            }
            return new EitvCloudServer.Reply(422, server.obj("status", false, "errors", server.obj("code", new String[]{error})));
        }
        return null;
    }

    static boolean isUnverified(JsonObject u) {
        return u.has("_verified") && !u.get("_verified").getAsBoolean();
    }

    static JsonArray one(String message) {
        JsonArray a = new JsonArray();
        a.add(message);
        return a;
    }

    /** The custom field values sent with a sign-up (properties_attributes), as the user's properties. */
    static JsonArray properties(JsonObject data) {
        JsonArray out = new JsonArray();
        if (data.has("properties_attributes") && data.get("properties_attributes").isJsonObject())
            for (Map.Entry<String, JsonElement> e : data.getAsJsonObject("properties_attributes").entrySet()) {
                JsonObject p = e.getValue().getAsJsonObject();
                JsonObject property = new JsonObject();
                property.addProperty("id", e.getKey());
                property.addProperty("value", EitvCloudServer.str(p, "value"));
                property.addProperty("custom_field_id", EitvCloudServer.str(p, "custom_field_id"));
                out.add(property);
            }
        return out;
    }

    /** The social sign-in account ("social_accounts" of the data file) the provider's token belongs to, or null. */
    static JsonObject socialAccount(EitvCloudServer server, String provider, String token) {
        for (JsonObject a : server.list("social_accounts"))
            if (EitvCloudServer.str(a, "provider").equals(provider) && EitvCloudServer.str(a, "token").equals(token)) return a;
        return null;
    }

    static JsonObject byEmail(EitvCloudServer server, String email) {
        for (JsonObject u : server.list("users"))
            if (EitvCloudServer.str(u.getAsJsonObject("user"), "email").equalsIgnoreCase(email.trim())) return u;
        return null;
    }
}
