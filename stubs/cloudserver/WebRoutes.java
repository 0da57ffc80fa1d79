// The EiTV portal's web pages that the app's web views open (WebViewActivity, WebViewFragment), in their plainest
// form: every GET of a page path (no ".json", no file ending) that no other route serves answers a small HTML page
// naming the path and the signed-in user; users/sign_in is the web login form, whose POST signs the user in with the
// same session cookies as sessions.json.
package cloudserver;

import com.google.gson.JsonObject;
import com.google.gson.JsonPrimitive;

class WebRoutes implements EitvCloudServer.Routes {

    @Override
    public EitvCloudServer.Reply route(EitvCloudServer server, EitvCloudServer.Req r, JsonObject user) {
        String last = r.path.substring(r.path.lastIndexOf('/') + 1);
        if (last.contains(".")) return null;
        if (r.path.equals("users/sign_in") && r.method.equals("POST")) {
            JsonObject login = new JsonObject();
            for (String pair : r.body.split("&")) {
                String[] kv = pair.split("=", 2);
                if (kv.length == 2) login.addProperty(EitvCloudServer.dec(kv[0]), EitvCloudServer.dec(kv[1]));
            }
            r.body = login.toString();
            EitvCloudServer.Reply signedIn = server.login(r);
            EitvCloudServer.Reply page = html(signedIn.code, signedIn.code == 200 ? "Signed in" : "Invalid e-mail or password", "");
            page.cookies.addAll(signedIn.cookies);
            return page;
        }
        if (!r.method.equals("GET")) return null;
        if (r.path.equals("users/sign_in")) {
            return html(200, "Sign in", "<form method=\"post\" action=\"/users/sign_in\"><input name=\"login\">"
                    + "<input name=\"password\" type=\"password\"><button>Sign in</button></form>");
        }
        String who = user == null ? "" : "<p>" + EitvCloudServer.str(user.getAsJsonObject("user"), "email") + "</p>";
        return html(200, "/" + r.path, who);
    }

    private static EitvCloudServer.Reply html(int code, String title, String body) {
        EitvCloudServer.Reply reply = new EitvCloudServer.Reply(code, new JsonPrimitive(
                "<!DOCTYPE html><html><head><title>" + title + "</title></head><body><h1>" + title + "</h1>" + body + "</body></html>"));
        reply.contentType = "text/html; charset=utf-8";
        return reply;
    }
}
