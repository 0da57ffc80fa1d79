// Part of the stand-in EiTV cloud server (see EitvCloudServer): the account's edit form (EditUserFragment in edit mode).
// GET management/users/{id}/edit.json sends the user with the users' custom fields; PUT management/users/{id}.json
// (JSON, or multipart with the document file) checks the fields as the sign-up does, then keeps the edit in the user's
// record: name, e-mail (the user's sessions follow it), language, documents, custom field values, a new password, and
// the file sent ("_user_file").
package cloudserver;

import static cloudserver.EitvCloudServer.str;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

class UserEditRoutes implements EitvCloudServer.Routes {
    private static final Pattern USER_PART = Pattern.compile("user\\[(\\w+)\\](?:\\[(\\d+)\\]\\[(\\w+)\\])?");

    @Override
    public EitvCloudServer.Reply route(EitvCloudServer server, EitvCloudServer.Req r, JsonObject user) {
        String[] s = r.seg;
        boolean edit = r.method.equals("GET") && s.length == 4 && s[3].equals("edit");
        boolean save = r.method.equals("PUT") && s.length == 3;
        if (!(edit || save) || !s[0].equals("management") || !s[1].equals("users")) return null;
        if (user == null) return server.status(401, false, "You need to sign in first.");
        JsonObject info = user.getAsJsonObject("user");
        if (!str(info, "id").equals(s[2])) return server.status(403, false, "Not allowed.");
        if (edit)
            return server.ok(server.obj("user", EitvCloudServer.clean(info), "custom_fields",
                    EitvCloudServer.clean(EitvCloudServer.arr(server.data.getAsJsonObject("custom_fields"), "users"))));

        JsonObject data = sent(r.body);
        String email = str(data, "email").trim(), password = str(data, "password");
        JsonObject errors = new JsonObject();
        if (str(data, "name").trim().isEmpty()) errors.add("name", LoginRoutes.one("can't be blank"));
        JsonObject owner = LoginRoutes.byEmail(server, email);
        if (owner != null && owner != user) errors.add("email", LoginRoutes.one("has already been taken"));
        else if (!email.equalsIgnoreCase(str(data, "email_confirmation").trim())) errors.add("email", LoginRoutes.one("doesn't match confirmation"));
        if (!password.isEmpty() && password.length() < 8) errors.add("password", LoginRoutes.one("is too short (minimum is 8 characters)"));
        else if (!password.equals(str(data, "password_confirmation"))) errors.add("password", LoginRoutes.one("doesn't match confirmation"));
        if (errors.size() > 0) return new EitvCloudServer.Reply(422, server.obj("status", "false", "errors", server.obj("user", errors)));

        String oldEmail = str(info, "email");
        for (String key : new String[]{"name", "language", "cpf", "international_id"})
            if (data.has(key)) info.addProperty(key, str(data, key));
        if (data.has("brazilian")) info.addProperty("brazilian", Boolean.parseBoolean(str(data, "brazilian")));
        info.addProperty("email", email);
        if (!password.isEmpty()) user.addProperty("_password", password);
        if (data.has("user_file")) {
            user.add("_user_file", data.get("user_file"));
            info.addProperty("user_file", str(data.getAsJsonObject("user_file"), "_name"));
        }
        keepProperties(info, data);
        server.sessions.replaceAll((token, session) -> {
            if (!session.email.equalsIgnoreCase(oldEmail)) return session;
            EitvCloudServer.Session moved = new EitvCloudServer.Session(email, session.uniqueToken);
            moved.profileId = session.profileId;
            return moved;
        });
        return server.status(200, true, "User updated.");
    }

    /** The form's "user" object: from the JSON body, or from the multipart parts (user[name], user[user_file] ...). */
    private static JsonObject sent(String body) {
        try {
            return JsonParser.parseString(body).getAsJsonObject().getAsJsonObject("user");
        } catch (Exception notJson) {
            JsonObject data = new JsonObject(), properties = new JsonObject();
            for (Map.Entry<String, Object> part : QuizRoutes.multipart(body).entrySet()) {
                Matcher m = USER_PART.matcher(part.getKey());
                if (!m.matches()) continue;
                if (m.group(2) != null) {
                    if (!properties.has(m.group(2))) properties.add(m.group(2), new JsonObject());
                    properties.getAsJsonObject(m.group(2)).addProperty(m.group(3), (String) part.getValue());
                } else if (part.getValue() instanceof JsonObject) {
                    data.add(m.group(1), (JsonObject) part.getValue());
                } else {
                    data.addProperty(m.group(1), (String) part.getValue());
                }
            }
            data.add("properties_attributes", properties);
            return data;
        }
    }

    /** The custom field values sent, over the user's properties (a value of a field not set yet is a new property). */
    private static void keepProperties(JsonObject info, JsonObject data) {
        JsonArray properties = EitvCloudServer.arr(info, "properties");
        if (!data.has("properties_attributes")) return;
        for (Map.Entry<String, JsonElement> e : data.getAsJsonObject("properties_attributes").entrySet()) {
            JsonObject sent = e.getValue().getAsJsonObject(), kept = null;
            for (JsonElement p : properties)
                if (str(p.getAsJsonObject(), "custom_field_id").equals(str(sent, "custom_field_id"))) kept = p.getAsJsonObject();
            if (kept == null) {
                kept = new JsonObject();
                kept.addProperty("id", info.get("id").getAsString() + "-" + str(sent, "custom_field_id"));
                kept.addProperty("custom_field_id", str(sent, "custom_field_id"));
                properties.add(kept);
            }
            kept.addProperty("value", str(sent, "value"));
        }
        info.add("properties", properties);
    }
}
