// Stand-in EiTV cloud paths of push notifications (see EitvCloudServer): the receipts of a notification ("received",
// "opened") and the devices (push registration tokens) of a user. What the app sends is kept in the server's data in
// memory: the receipts under "_notification_receipts" (notification id -> [{name, token, platform}]), the devices
// under each user's "_devices" ([{token, platform}]).
package cloudserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

class NotificationRoutes implements EitvCloudServer.Routes {

    @Override
    public EitvCloudServer.Reply route(EitvCloudServer server, EitvCloudServer.Req r, JsonObject user) {
        String[] s = r.seg;
        if (r.method.equals("POST") && s.length == 3 && s[0].equals("notifications") && s[2].equals("receipts")) {
            if (r.q("name").isEmpty() || r.q("token").isEmpty()) {
                return server.status(422, false, "A receipt needs its name and the device token.");
            }
            if (!server.data.has("_notification_receipts")) server.data.add("_notification_receipts", new JsonObject());
            JsonObject receipts = server.data.getAsJsonObject("_notification_receipts");
            if (!receipts.has(s[1])) receipts.add(s[1], new JsonArray());
            receipts.getAsJsonArray(s[1]).add(server.obj("name", r.q("name"), "token", r.q("token"), "platform", r.q("platform")));
            return server.status(200, true, "Receipt saved.");
        }
        if (s.length >= 4 && s[0].equals("management") && s[1].equals("users") && s[3].equals("devices")) {
            if (user == null || !EitvCloudServer.str(user.getAsJsonObject("user"), "id").equals(s[2])) {
                return server.status(401, false, "You need to sign in first.");
            }
            if (!user.has("_devices")) user.add("_devices", new JsonArray());
            JsonArray devices = user.getAsJsonArray("_devices");
            if (r.method.equals("POST") && s.length == 4) {
                JsonObject device;
                try { device = JsonParser.parseString(r.body).getAsJsonObject(); } catch (Exception e) { device = new JsonObject(); }
                String token = EitvCloudServer.str(device, "token");
                if (token.isEmpty()) return server.status(422, false, "The device token is missing.");
                if (find(devices, token) == null) devices.add(server.obj("token", token, "platform", EitvCloudServer.str(device, "platform")));
                return server.status(200, true, "Device registered.");
            }
            if (r.method.equals("DELETE") && s.length == 5) {
                JsonElement device = find(devices, s[4]);
                if (device == null) return server.status(404, false, "Device not found.");
                devices.remove(device);
                return server.status(200, true, "Device removed.");
            }
        }
        return null;
    }

    private static JsonElement find(JsonArray devices, String token) {
        for (JsonElement d : devices) if (EitvCloudServer.str(d.getAsJsonObject(), "token").equals(token)) return d;
        return null;
    }
}
