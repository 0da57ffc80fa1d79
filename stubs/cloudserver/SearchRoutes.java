// Stand-in server paths of the app's search beyond search.json and channels/{id}.json (EitvCloudServer): the external
// search engine an instance names in its environment variable search_external_url (HttpRequester.searchExternal).
// The eitv.server setting puts this server in the engine's place; the engine's path is answered here, from the data
// file's media whose title holds media_search, a page (media_page) at a time.
package cloudserver;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.Collections;

class SearchRoutes implements EitvCloudServer.Routes {

    @Override
    public EitvCloudServer.Reply route(EitvCloudServer server, EitvCloudServer.Req r, JsonObject user) {
        String path = "";
        for (JsonElement e : EitvCloudServer.arr(server.instanceInfo(), "environment_variables"))
            if (EitvCloudServer.str(e.getAsJsonObject(), "name").equals("search_external_url"))
                path = EitvCloudServer.str(e.getAsJsonObject(), "value").replaceFirst("^https?://[^/]+/", "").replaceFirst("\\?.*", "");
        if (path.isEmpty() || !r.method.equals("GET") || !r.path.equals(path)) return null;
        String q = r.q("media_search");
        return server.ok(server.search(server.mediaWhere(m -> EitvCloudServer.titleMatches(m, q)),
                Collections.emptyList(), r.page("media_page")));
    }
}
