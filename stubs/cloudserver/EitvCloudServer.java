// Stand-in for the EiTV cloud server (the app's backend, https://portal.cloud-platform.example/), used for runs and
// tests. It serves the paths of the app's HttpRequester (notes: network.md §5) on the JDK's com.sun.net.httpserver,
// from the one data file eitv-cloud-data.json beside it (a classpath resource), in the JSON shape the app's model
// classes parse. What the app sends (logins and their cookies, profile switches) is kept in memory and answered from.
// Keys of the data file that start with "_" are the server's own (links between records, passwords) and are never sent.
// Programmes in the data file are dated 2000-01-01 (ending 2000-01-02); they are served on the day asked for (or today).
// Run alone: java -cp <classes + gson> cloudserver.EitvCloudServer [port]   (default port 8089)
package cloudserver;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.time.LocalDate;
import java.time.LocalDateTime;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.function.Predicate;

public class EitvCloudServer {
    /** Items per page for every paged list (media_page, carousel pages ...). */
    public static final int PAGE_SIZE = 4;
    static final String DATA_DAY = "2000-01-01", DATA_NEXT_DAY = "2000-01-02";
    static final Set<String> MEDIA_LISTS = new HashSet<>(Arrays.asList("videos", "audios", "embeds", "events", "playlists"));
    static final Set<String> MEDIA_TYPES = new HashSet<>(Arrays.asList("videos", "audios", "embeds", "events", "archives", "playlists"));

    private final HttpServer http;
    private final ExecutorService pool;
    private final Gson gson = new Gson();
    final JsonObject data;
    final Map<String, JsonObject> media = new LinkedHashMap<>(); // "videos/1" -> media record
    final Map<String, Session> sessions = new ConcurrentHashMap<>(); // remember_token_cloud -> session
    private final List<String> requests = Collections.synchronizedList(new ArrayList<>());
    private final Map<String, String> lastBodies = new ConcurrentHashMap<>();

    static class Session {
        final String email, uniqueToken;
        volatile String profileId;
        Session(String email, String uniqueToken) { this.email = email; this.uniqueToken = uniqueToken; }
    }

    /** One request, as the routes see it. */
    static class Req {
        String method, path, body, host;
        String[] seg;
        Map<String, String> q = new LinkedHashMap<>();
        Session session;
        String token;
        String q(String k) { return q.getOrDefault(k, ""); }
        int page(String k) { try { return Math.max(1, Integer.parseInt(q(k))); } catch (NumberFormatException e) { return 1; } }
    }

    /** The paths of one area of the app, in a file of its own beside this one: a Reply, or null when not its path. */
    interface Routes {
        Reply route(EitvCloudServer server, Req r, JsonObject user);
    }

    /** Each area's routes, asked in turn before the ones below. */
    /** The portal's web pages: the page paths no route serves. */
    static final Routes PAGES = new WebRoutes();
    static final List<Routes> AREAS = new ArrayList<>();
    static {
        AREAS.add(new ParentalRoutes()); // first: it checks the answers of the others
        AREAS.add(new CommentRoutes());
        AREAS.add(new EventRoutes());
        AREAS.add(new QuizRoutes());
        AREAS.add(new SearchRoutes());
        AREAS.add(new NotificationRoutes());
        AREAS.add(new AccountRoutes());
        AREAS.add(new LoginRoutes());
        AREAS.add(new ChannelRoutes());
        AREAS.add(new PlansRoutes());
        AREAS.add(new PlayerRoutes());
        AREAS.add(new UserEditRoutes());
        AREAS.add(new DownloadRoutes());
    }

    /** One answer: status, JSON body (or a file's bytes and type) and Set-Cookie lines. */
    static class Reply {
        final int code; final JsonElement body; final List<String> cookies = new ArrayList<>();
        String contentType = "application/json; charset=utf-8"; // a text type sends the body's string as it is
        byte[] file; // when set, sent as it is
        Reply(int code, JsonElement body) { this.code = code; this.body = body; }
    }

    private EitvCloudServer(int port) throws IOException {
        try (InputStream in = EitvCloudServer.class.getResourceAsStream("eitv-cloud-data.json")) {
            if (in == null) throw new IOException("cloudserver/eitv-cloud-data.json is not on the classpath");
            data = JsonParser.parseReader(new InputStreamReader(in, StandardCharsets.UTF_8)).getAsJsonObject();
        }
        for (JsonElement e : data.getAsJsonArray("medias")) {
            JsonObject m = e.getAsJsonObject();
            media.put(str(m, "collection") + "/" + str(m, "id"), m);
        }
        http = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        pool = Executors.newCachedThreadPool(r -> { Thread t = new Thread(r, "eitv-cloud-server"); t.setDaemon(true); return t; });
        http.setExecutor(pool);
        http.createContext("/", this::handle);
        http.start();
    }

    /** Starts the server on 127.0.0.1 at the given port (0 = a free port). */
    public static EitvCloudServer start(int port) {
        try {
            return new EitvCloudServer(port);
        } catch (IOException e) {
            throw new IllegalStateException("EiTV cloud stand-in could not start: " + e.getMessage(), e);
        }
    }

    /** The address to give the app (the eitv.server setting), e.g. http://127.0.0.1:8089/ */
    public String url() { return "http://127.0.0.1:" + http.getAddress().getPort() + "/"; }

    public int port() { return http.getAddress().getPort(); }

    public void stop() {
        http.stop(0);
        pool.shutdownNow();
    }

    /** Every request received, in order: method, path and (decoded) query, e.g. "GET /home.json?media_page=1&app=android". */
    public List<String> requests() {
        synchronized (requests) { return new ArrayList<>(requests); }
    }

    /** The last request body sent to a path (with or without leading slash, e.g. "sessions.json"), or null. */
    /** The instance_info the server answers with, for a run or test to set (app_login_screen, menu_customization ...). */
    public JsonObject instanceInfo() { return data.getAsJsonObject("instance_info"); }

    public String lastBody(String path) { return lastBodies.get(path.replaceAll("^/+", "")); }

    /** The profile last switched to by any session of this user, or null. */
    public String currentProfile(String email) {
        for (Session s : sessions.values())
            if (s.email.equalsIgnoreCase(email) && s.profileId != null) return s.profileId;
        return null;
    }

    public static void main(String[] args) throws Exception {
        EitvCloudServer server = start(args.length > 0 ? Integer.parseInt(args[0]) : 8089);
        System.out.println("EiTV cloud stand-in serving at " + server.url());
        Thread.currentThread().join();
    }

    // ---------------------------------------------------------------------------------------------------- plumbing

    void handle(HttpExchange ex) throws IOException {
        Reply reply;
        try {
            Req r = new Req();
            r.method = ex.getRequestMethod().toUpperCase(Locale.ROOT);
            r.path = ex.getRequestURI().getPath().replaceAll("/+", "/").replaceAll("^/", "");
            String query = ex.getRequestURI().getRawQuery();
            if (query != null) {
                for (String pair : query.split("&")) {
                    if (pair.isEmpty()) continue;
                    int eq = pair.indexOf('=');
                    String k = dec(eq < 0 ? pair : pair.substring(0, eq)), v = eq < 0 ? "" : dec(pair.substring(eq + 1));
                    r.q.put(k, v);
                }
            }
            r.body = new String(ex.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
            requests.add(r.method + " /" + r.path + (query == null ? "" : "?" + ex.getRequestURI().getQuery()));
            if (!r.body.isEmpty()) lastBodies.put(r.path, r.body);
            String host = ex.getRequestHeaders().getFirst("Host");
            r.host = host == null ? url() : "http://" + host + "/";
            r.token = cookie(ex.getRequestHeaders().getFirst("Cookie"), "remember_token_cloud");
            r.session = r.token == null ? null : sessions.get(r.token);
            r.seg = (r.path.endsWith(".json") ? r.path.substring(0, r.path.length() - 5) : r.path).split("/");
            reply = route(r);
        } catch (Exception e) {
            reply = status(500, false, "Server error: " + e);
        }
        byte[] out = reply.file != null ? reply.file : (reply.contentType.startsWith("text/") ? reply.body.getAsString() : reply.body.toString()).getBytes(StandardCharsets.UTF_8);
        ex.getResponseHeaders().set("Content-Type", reply.contentType);
        for (String c : reply.cookies) ex.getResponseHeaders().add("Set-Cookie", c);
        ex.sendResponseHeaders(reply.code, out.length);
        try (OutputStream os = ex.getResponseBody()) { os.write(out); }
    }

    static String dec(String s) { return URLDecoder.decode(s, StandardCharsets.UTF_8); }

    static String cookie(String header, String name) {
        if (header == null) return null;
        for (String part : header.split(";")) {
            String[] kv = part.trim().split("=", 2);
            if (kv.length == 2 && kv[0].equals(name) && !kv[1].isEmpty()) return kv[1];
        }
        return null;
    }

    static String str(JsonObject o, String k) {
        JsonElement e = o == null ? null : o.get(k);
        return e == null || e.isJsonNull() ? "" : e.getAsString();
    }

    static JsonArray arr(JsonObject o, String k) {
        return o != null && o.has(k) && o.get(k).isJsonArray() ? o.getAsJsonArray(k) : new JsonArray();
    }

    /** A JSON object from key/value pairs; values that are not JSON already go through Gson. */
    JsonObject obj(Object... kv) {
        JsonObject o = new JsonObject();
        for (int i = 0; i < kv.length; i += 2)
            o.add((String) kv[i], kv[i + 1] instanceof JsonElement ? (JsonElement) kv[i + 1] : gson.toJsonTree(kv[i + 1]));
        return o;
    }

    /** A copy without the server's own keys (those starting with "_"). */
    static JsonElement clean(JsonElement e) {
        if (e == null || e.isJsonNull()) return com.google.gson.JsonNull.INSTANCE;
        if (e.isJsonArray()) {
            JsonArray a = new JsonArray();
            for (JsonElement x : e.getAsJsonArray()) a.add(clean(x));
            return a;
        }
        if (!e.isJsonObject()) return e.deepCopy();
        JsonObject o = new JsonObject();
        for (Map.Entry<String, JsonElement> en : e.getAsJsonObject().entrySet())
            if (!en.getKey().startsWith("_")) o.add(en.getKey(), clean(en.getValue()));
        return o;
    }

    static JsonObject cleanObj(JsonObject o) { return clean(o).getAsJsonObject(); }

    static JsonArray cleanAll(List<JsonObject> list) {
        JsonArray a = new JsonArray();
        for (JsonObject o : list) a.add(clean(o));
        return a;
    }

    JsonObject pagination(int total, int page) {
        return obj("current", page, "last", (long) page * PAGE_SIZE >= total);
    }

    static <T> List<T> slice(List<T> all, int page) {
        int from = Math.min(all.size(), (page - 1) * PAGE_SIZE);
        return all.subList(from, Math.min(all.size(), from + PAGE_SIZE));
    }

    Reply ok(JsonElement body) { return new Reply(200, body); }

    Reply status(int code, boolean success, String message) {
        return new Reply(code, obj("status", success ? "true" : "false", "message", message));
    }

    Reply notFound(Req r) { return status(404, false, "Not found: /" + r.path); }

    // ---------------------------------------------------------------------------------------------------- data

    List<JsonObject> list(String key) {
        List<JsonObject> out = new ArrayList<>();
        for (JsonElement e : arr(data, key)) out.add(e.getAsJsonObject());
        return out;
    }

    JsonObject find(String key, String id) {
        for (JsonObject o : list(key)) if (str(o, "id").equals(id)) return o;
        return null;
    }

    /** The media records a list of "collection/id" references points at. */
    List<JsonObject> refs(JsonArray refs) {
        List<JsonObject> out = new ArrayList<>();
        for (JsonElement e : refs) if (media.containsKey(e.getAsString())) out.add(media.get(e.getAsString()));
        return out;
    }

    List<JsonObject> mediaWhere(Predicate<JsonObject> p) {
        List<JsonObject> out = new ArrayList<>();
        for (JsonObject m : media.values()) if (p.test(m)) out.add(m);
        return out;
    }

    static boolean titleMatches(JsonObject m, String q) {
        String t = (str(m, "title").isEmpty() ? str(m, "name") : str(m, "title")).toLowerCase(Locale.ROOT);
        return t.contains(q.trim().toLowerCase(Locale.ROOT));
    }

    static boolean inAny(JsonObject m, Set<String> categories) {
        for (JsonElement c : arr(m, "_categories")) if (categories.contains(c.getAsString())) return true;
        return false;
    }

    JsonObject user(Session s) {
        if (s == null) return null;
        for (JsonObject u : list("users"))
            if (str(u.getAsJsonObject("user"), "email").equalsIgnoreCase(s.email)) return u;
        return null;
    }

    /** Channel with its subscribed flag for the user. */
    JsonObject channelInfo(JsonObject ch, JsonObject user) {
        JsonObject c = cleanObj(ch);
        c.addProperty("subscribed", user != null && arr(user, "channels").contains(ch.get("id")));
        return c;
    }

    /** All the media of a channel: its own and its sub-channels'. */
    List<JsonObject> channelMedia(JsonObject ch) {
        Set<JsonObject> out = new LinkedHashSet<>(refs(arr(ch, "_medias")));
        for (JsonElement sub : arr(ch, "_subchannels")) out.addAll(refs(arr(sub.getAsJsonObject(), "_medias")));
        return new ArrayList<>(out);
    }

    /** The programmes of a channel on a day (yyyy-MM-dd). */
    JsonArray programs(JsonObject ch, String day) {
        LocalDate d;
        try { d = LocalDate.parse(day); } catch (Exception e) { d = LocalDate.now(); }
        String text = clean(arr(ch, "_programs")).toString()
                .replace(DATA_NEXT_DAY, d.plusDays(1).toString()).replace(DATA_DAY, d.toString());
        return JsonParser.parseString(text).getAsJsonArray();
    }

    /** One page of the quizzes a record (home, a channel) names in "_quizzes". */
    JsonArray quizzes(JsonObject owner, int page) {
        List<JsonObject> all = new ArrayList<>();
        for (JsonElement id : arr(owner, "_quizzes")) if (find("quizzes", id.getAsString()) != null) all.add(find("quizzes", id.getAsString()));
        return cleanAll(slice(all, page));
    }

    JsonObject commentable(JsonObject body) {
        body.add("comments", new JsonArray());
        body.add("pagination", pagination(0, 1));
        body.addProperty("rating", "");
        body.addProperty("watch_later", false);
        body.addProperty("user_parental_permission", true);
        return body;
    }

    /** GeneralMedia for one media; neighbours (next/previous) within the given list when there is one. */
    JsonObject generalMedia(JsonObject m, List<JsonObject> within) {
        JsonObject g = commentable(obj("media", cleanObj(m)));
        int i = within == null ? -1 : within.indexOf(m);
        if (i > 0) g.add("previous_media", clean(within.get(i - 1)));
        if (i >= 0 && i + 1 < within.size()) g.add("next_media", clean(within.get(i + 1)));
        return g;
    }

    JsonObject playlist(JsonObject pl, JsonObject initial, int page) {
        List<JsonObject> items = refs(arr(pl, "_medias"));
        JsonArray unblocked = new JsonArray();
        for (JsonObject m : items) unblocked.add(str(m, "id"));
        return commentable(obj("playlist", cleanObj(pl), "media", cleanAll(slice(items, page)),
                "media_pagination", pagination(items.size(), page), "unblocked_media", unblocked,
                "initial_media", clean(initial != null ? initial : items.isEmpty() ? null : items.get(0)),
                "view_percent", 0, "audio_only", pl.has("audio_only") && pl.get("audio_only").getAsBoolean()));
    }

    JsonObject search(List<JsonObject> found, List<JsonObject> channels, int page) {
        JsonArray chs = new JsonArray();
        for (JsonObject c : channels) {
            JsonObject ci = cleanObj(c);
            ci.addProperty("title", str(c, "name"));
            chs.add(ci);
        }
        return obj("medias", cleanAll(slice(found, page)), "pagination", pagination(found.size(), page),
                "channels", chs, "channel_pagination", pagination(channels.size(), 1));
    }

    /** A page with each carousel's first page of media inside it (page_item_values.pageMedia). */
    JsonObject page(JsonObject pg) {
        JsonObject info = cleanObj(pg);
        JsonArray items = arr(pg, "page_items"), outItems = arr(info, "page_items");
        for (int i = 0; i < items.size(); i++) {
            JsonObject item = items.get(i).getAsJsonObject();
            if (item.has("_medias"))
                outItems.get(i).getAsJsonObject().getAsJsonObject("page_item_values").add("pageMedia", carousel(item, 1));
        }
        return obj("page", str(pg, "page_type"), "position", 0, "media", info);
    }

    JsonObject carousel(JsonObject item, int page) {
        List<JsonObject> items = refs(arr(item, "_medias"));
        return obj("medias", cleanAll(slice(items, page)), "pagination", pagination(items.size(), page), "page", "carousel");
    }

    // ---------------------------------------------------------------------------------------------------- routes

    Reply route(Req r) {
        JsonObject user = user(r.session);
        for (Routes area : AREAS) {
            Reply reply = area.route(this, r, user);
            if (reply != null) return reply;
        }
        Reply reply = core(r, user);
        if (reply.code == 404) {
            Reply page = PAGES.route(this, r, user);
            if (page != null) return page;
        }
        return reply;
    }

    /** The paths of the app's start, lists, channels, media and user, from the data file. */
    private Reply core(Req r, JsonObject user) {
        String[] s = r.seg;
        int n = s.length;
        String first = s[0];

        if (r.method.equals("POST") && r.path.equals("sessions.json")) return login(r);
        if (r.method.equals("DELETE") && first.equals("device_signout")) return logout(r);
        if (r.method.equals("POST") && r.path.equals("profiles/switch.json")) return switchProfile(r, user);
        // views and impressions ({type}/{id}/views.json, channels/{ch}/programs/{p}/views.json): kept as lastBody
        if (r.method.equals("POST") && r.path.endsWith("/views.json")) return ok(new JsonObject());
        if (!r.method.equals("GET")) return notFound(r);

        if (n == 1) {
            switch (first) {
                case "info": {
                    JsonObject ii = cleanObj(data.getAsJsonObject("instance_info"));
                    String cached = str(ii, "cached_guide_url");
                    if (!cached.isEmpty() && !cached.startsWith("http")) ii.addProperty("cached_guide_url", r.host + cached);
                    return ok(obj("instance_info", ii));
                }
                case "home": {
                    JsonObject home = data.getAsJsonObject("home");
                    List<JsonObject> items = refs(arr(home, "_medias"));
                    JsonArray chs = new JsonArray();
                    for (JsonElement id : arr(home, "_channels")) {
                        JsonObject ch = find("channels", id.getAsString());
                        if (ch != null) chs.add(channelInfo(ch, user));
                    }
                    int p = r.page("media_page");
                    return ok(obj("channels", chs, "medias", cleanAll(slice(items, p)), "pagination", pagination(items.size(), p),
                            "quizzes", quizzes(home, 1), "user_groups", new JsonArray()));
                }
                case "channels": {
                    List<JsonObject> all = list("channels");
                    int p = r.page("media_page");
                    JsonArray chs = new JsonArray();
                    for (JsonObject ch : slice(all, p)) chs.add(channelInfo(ch, user));
                    return ok(obj("channels", chs, "pagination", pagination(all.size(), p)));
                }
                case "categories": {
                    JsonArray cats = new JsonArray();
                    for (JsonObject c : list("categories")) cats.add(clean(c));
                    return ok(obj("categories", cats));
                }
                case "search": {
                    boolean byCategory = r.q.containsKey("media_search");
                    String q = byCategory ? r.q("media_search") : r.q("search");
                    Set<String> cats = new HashSet<>();
                    for (String c : r.q("categories_search").split(",")) if (!c.trim().isEmpty()) cats.add(c.trim());
                    List<JsonObject> found = mediaWhere(m -> titleMatches(m, q) && (cats.isEmpty() || inAny(m, cats)));
                    List<JsonObject> chs = new ArrayList<>();
                    if (!byCategory) for (JsonObject ch : list("channels")) if (titleMatches(ch, q)) chs.add(ch);
                    return ok(search(found, chs, r.page("media_page")));
                }
                case "guide": {
                    JsonArray chs = new JsonArray();
                    for (JsonObject ch : list("channels")) if (arr(ch, "_programs").size() > 0) chs.add(channelInfo(ch, user));
                    return ok(obj("channels", chs));
                }
                case "cached_guide": {
                    JsonObject byId = new JsonObject();
                    String day = r.q.getOrDefault("date", LocalDate.now().toString());
                    for (JsonObject ch : list("channels"))
                        if (arr(ch, "_programs").size() > 0)
                            byId.add(str(ch, "id"), obj("programs", programs(ch, day), "thumb_url", str(ch, "thumb_url")));
                    return ok(obj("channels", byId));
                }
                case "carousel": {
                    for (JsonObject pg : list("pages"))
                        for (JsonElement it : arr(pg, "page_items"))
                            if (str(it.getAsJsonObject(), "id").equals(r.q("page_item")))
                                return ok(carousel(it.getAsJsonObject(), r.page("media_page")));
                    return notFound(r);
                }
                case "profiles":
                    if (user == null) return status(401, false, "You need to sign in first.");
                    return ok(obj("profiles", clean(arr(user, "_profiles"))));
                default:
                    if (MEDIA_LISTS.contains(first)) {
                        List<JsonObject> all = mediaWhere(m -> str(m, "collection").equals(first));
                        int p = r.page("media_page");
                        JsonObject list = obj(first, cleanAll(slice(all, p)), "pagination", pagination(all.size(), p));
                        if (first.equals("events")) {
                            String now = LocalDateTime.now().toString();
                            list.add("next_events", cleanAll(mediaWhere(m -> str(m, "collection").equals("events")
                                    && str(m, "start").compareTo(now) > 0)));
                        }
                        return ok(list);
                    }
                    return notFound(r);
            }
        }

        if (first.equals("channels") && n >= 2) {
            JsonObject ch = find("channels", s[1]);
            if (ch == null) return notFound(r);
            if (n == 2) {
                int p = r.page("media_page");
                if (r.q.containsKey("media_search")) {
                    String q = r.q("media_search");
                    List<JsonObject> found = new ArrayList<>();
                    for (JsonObject m : channelMedia(ch)) if (titleMatches(m, q)) found.add(m);
                    return ok(search(found, Collections.emptyList(), p));
                }
                List<JsonObject> items = refs(arr(ch, "_medias"));
                return ok(obj("channel", channelInfo(ch, user), "medias", cleanAll(slice(items, p)),
                        "pagination", pagination(items.size(), p), "subchannels", clean(arr(ch, "_subchannels")),
                        "quizzes", quizzes(ch, r.page("quiz_page")), "quiz_pagination", pagination(arr(ch, "_quizzes").size(), r.page("quiz_page")),
                        "subscribed", user != null && arr(user, "channels").contains(ch.get("id")),
                        "restricted", false, "user_parental_permission", true));
            }
            if (n == 3 && s[2].equals("guide"))
                return ok(obj("programs", programs(ch, r.q.getOrDefault("date", LocalDate.now().toString()))));
            if (n == 3 && s[2].equals("program")) {
                JsonArray today = programs(ch, LocalDate.now().toString());
                String now = LocalDateTime.now().toString();
                for (JsonElement e : today) {
                    JsonObject pr = e.getAsJsonObject();
                    boolean hit = r.q.containsKey("program") ? str(pr, "id").equals(r.q("program"))
                            : str(pr, "start").compareTo(now) <= 0 && str(pr, "end").compareTo(now) > 0;
                    if (hit) return ok(commentable(obj("program", pr)));
                }
                return notFound(r);
            }
            if (s[2].equals("subchannels") && (n == 4 || n == 6)) {
                JsonObject sub = null;
                for (JsonElement e : arr(ch, "_subchannels")) if (str(e.getAsJsonObject(), "id").equals(s[3])) sub = e.getAsJsonObject();
                if (sub == null) return notFound(r);
                List<JsonObject> items = refs(arr(sub, "_medias"));
                if (n == 4) {
                    int p = r.page("media_page");
                    return ok(obj("subchannel", clean(sub), "medias", cleanAll(slice(items, p)), "pagination", pagination(items.size(), p)));
                }
                JsonObject m = media.get(s[4] + "/" + s[5]);
                return m == null || !items.contains(m) ? notFound(r) : ok(generalMedia(m, items));
            }
            return notFound(r);
        }

        if (first.equals("categories") && n == 2) {
            JsonObject cat = find("categories", s[1]);
            if (cat == null) return notFound(r);
            List<JsonObject> items = mediaWhere(m -> arr(m, "_categories").contains(cat.get("id")));
            int p = r.page("media_page");
            return ok(obj("category", clean(cat), "medias", cleanAll(slice(items, p)), "pagination", pagination(items.size(), p)));
        }

        if (first.equals("pages") && n == 2) {
            JsonObject pg = find("pages", s[1]);
            return pg == null ? notFound(r) : ok(page(pg));
        }

        if (first.equals("playlists") && (n == 2 || n == 4)) {
            JsonObject pl = media.get("playlists/" + s[1]);
            if (pl == null) return notFound(r);
            if (n == 2) return ok(playlist(pl, null, r.page("media_page")));
            JsonObject m = media.get(s[2] + "/" + s[3]);
            return m == null || !refs(arr(pl, "_medias")).contains(m) ? notFound(r) : ok(playlist(pl, m, 1));
        }

        if (MEDIA_TYPES.contains(first) && n == 2) {
            JsonObject m = media.get(first + "/" + s[1]);
            return m == null ? notFound(r) : ok(generalMedia(m, null));
        }

        if (MEDIA_TYPES.contains(first) && n == 3 && s[2].equals("retrieve")) {
            JsonObject m = media.get(first + "/" + s[1]);
            if (m == null) return notFound(r);
            String token = UUID.randomUUID().toString().replace("-", "");
            return ok(obj("access_token", token, "url", r.host + first + "/" + s[1] + "/playlist.m3u8?access_token=" + token));
        }

        if (first.equals("management") && n == 3 && s[1].equals("users") && s[2].equals("info")) {
            if (user == null) return status(401, false, "You need to sign in first.");
            JsonObject u = cleanObj(user);
            if (!"true".equals(r.q("payment"))) u.remove("payment_info");
            return ok(u);
        }

        if (first.equals("management") && n == 3 && s[2].equals("custom_fields")) {
            JsonObject all = data.getAsJsonObject("custom_fields");
            return ok(obj("custom_fields", all != null && all.has(s[1]) ? clean(all.get(s[1])) : new JsonArray()));
        }

        return notFound(r);
    }

    Reply login(Req r) {
        JsonObject body;
        try { body = JsonParser.parseString(r.body).getAsJsonObject(); } catch (Exception e) { body = new JsonObject(); }
        String login = str(body, "login"), password = str(body, "password");
        if (login.isEmpty()) return status(401, false, "Social login is not available on this server.");
        for (JsonObject u : list("users")) {
            String email = str(u.getAsJsonObject("user"), "email");
            if (email.equalsIgnoreCase(login.trim()) && str(u, "_password").equals(password)) {
                String remember = UUID.randomUUID().toString().replace("-", ""), unique = UUID.randomUUID().toString().replace("-", "");
                sessions.put(remember, new Session(email, unique));
                Reply ok = status(200, true, "Signed in successfully.");
                ok.cookies.add("remember_token_cloud=" + remember + "; Path=/");
                ok.cookies.add("unique_token=" + unique + "; Path=/");
                return ok;
            }
        }
        return status(401, false, "Invalid e-mail or password.");
    }

    Reply logout(Req r) {
        if (r.token != null) sessions.remove(r.token);
        Reply ok = status(200, true, "Signed out successfully.");
        String gone = "; Path=/; Expires=Thu, 01 Jan 1970 00:00:00 GMT";
        ok.cookies.add("remember_token_cloud=" + gone);
        ok.cookies.add("unique_token=" + gone);
        return ok;
    }

    Reply switchProfile(Req r, JsonObject user) {
        if (user == null) return status(401, false, "You need to sign in first.");
        JsonObject body;
        try { body = JsonParser.parseString(r.body).getAsJsonObject(); } catch (Exception e) { body = new JsonObject(); }
        for (JsonElement e : arr(user, "_profiles")) {
            JsonObject p = e.getAsJsonObject();
            if (!str(p, "id").equals(str(body, "profile_id"))) continue;
            boolean pin = p.has("pin_active") && p.get("pin_active").getAsBoolean();
            if (pin && !str(p, "_pin").equals(str(body, "password"))) return status(401, false, "Wrong PIN.");
            r.session.profileId = str(p, "id");
            return status(200, true, "Profile switched.");
        }
        return status(404, false, "Profile not found.");
    }
}
