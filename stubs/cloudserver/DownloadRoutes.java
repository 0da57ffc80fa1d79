// Stand-in EiTV cloud server: the offline-download paths. The data file's "downloads" says, per media ("videos/1"),
// what the server keeps of it: its HLS chunks' sizes (and the numbers of chunks it has lost), its subtitles, or, for an
// archive, its file's size and type; and the size of its thumbnail. From that the server answers
//  - {collection}/{id}/retrieve?download=true&format=F: the download info (playlist, key, chunk urls) of a signed-in
//    user, while the instance and the media allow downloads and the media has the format (else 401/404);
//  - the files it names: account/{user}/{collection}/{id}/format-{F}-{n}.ts, the chunks: each the segment the player's
//    stream has (PlayerRoutes.segment, a text track), then a note of bytes made from its name up to its size;
//  - {collection}/{id}/subtitles.json and {collection}/{id}/subtitles/{sid}/retrieve (WEBVTT);
//  - {collection}/{id}/retrieve?format=thumb, the thumbnail (a PNG), and an archive's plain retrieve, its file.
// Each user's key of a media is made once and kept in memory.
package cloudserver;

import static cloudserver.EitvCloudServer.arr;
import static cloudserver.EitvCloudServer.str;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

import javax.imageio.ImageIO;

class DownloadRoutes implements EitvCloudServer.Routes {
    private final Map<String, String> keys = new ConcurrentHashMap<>(); // "user:videos/1" -> key

    @Override
    public EitvCloudServer.Reply route(EitvCloudServer server, EitvCloudServer.Req r, JsonObject user) {
        String[] s = r.seg;
        if (!r.method.equals("GET")) return null;
        if (s.length == 5 && s[0].equals("account") && s[4].startsWith("format-")) return chunk(server, r, s);
        if (s.length < 3) return null;
        String ref = s[0] + "/" + s[1];
        JsonObject media = server.media.get(ref);
        JsonObject files = server.data.has("downloads") ? server.data.getAsJsonObject("downloads").getAsJsonObject(ref) : null;
        if (media != null && s.length == 3 && s[2].equals("retrieve") && "true".equals(r.q("download")))
            return downloadInfo(server, r, user, ref, media, files);
        if (media == null || files == null) return null;
        if (s.length == 3 && s[2].equals("subtitles")) return server.ok(server.obj("subtitles", subtitles(server, r, ref, files)));
        if (s.length == 5 && s[2].equals("subtitles") && s[4].equals("retrieve")) {
            for (JsonElement e : arr(files, "subtitles"))
                if (str(e.getAsJsonObject(), "id").equals(s[3]))
                    return file(server, "text/vtt", ("WEBVTT\n\n00:00:00.000 --> 00:00:05.000\n" + str(e.getAsJsonObject(), "text") + "\n").getBytes(StandardCharsets.UTF_8));
            return server.notFound(r);
        }
        if (s.length != 3 || !s[2].equals("retrieve")) return null;
        if (r.q("format").equals("thumb")) return files.has("thumb") ? thumb(server, files) : server.notFound(r);
        if (!r.q.containsKey("format") && !r.q.containsKey("download") && files.has("file_bytes")) return file(server, str(files, "file_type"), bytes(ref, files.get("file_bytes").getAsInt()));
        return null;
    }

    private EitvCloudServer.Reply downloadInfo(EitvCloudServer server, EitvCloudServer.Req r, JsonObject user, String ref, JsonObject media, JsonObject files) {
        if (user == null) return server.status(401, false, "You need to sign in first.");
        boolean allowed = files != null && server.instanceInfo().get("app_download").getAsBoolean() && media.get("app_download").getAsBoolean();
        String format = r.q("format");
        if (!allowed || !arr(media, "format").contains(new com.google.gson.JsonPrimitive(format)))
            return server.status(404, false, "This media can't be downloaded.");
        String userId = str(user.getAsJsonObject("user"), "id");
        String path = "/account/" + userId + "/" + ref + "/";
        JsonArray sizes = arr(files, "chunk_bytes");
        double seconds = Double.parseDouble(str(media, "duration_in_seconds")) / Math.max(1, sizes.size());
        StringBuilder playlist = new StringBuilder("#EXTM3U\n#EXT-X-VERSION:3\n#EXT-X-TARGETDURATION:" + (int) Math.ceil(seconds) + "\n#EXT-X-MEDIA-SEQUENCE:0\n");
        JsonArray chunks = new JsonArray();
        for (int n = 0; n < sizes.size(); n++) {
            String name = "format-" + format + "-" + n + ".ts";
            playlist.append("#EXTINF:").append(seconds).append(",\n").append(path).append(name).append('\n');
            chunks.add(r.host.replaceAll("/$", "") + path + name);
        }
        playlist.append("#EXT-X-ENDLIST\n");
        String key = keys.computeIfAbsent(userId + ":" + ref, k -> UUID.randomUUID().toString().replace("-", "").substring(0, 16));
        return server.ok(server.obj("playlist", playlist.toString(), "key", key, "chunks", chunks));
    }

    /** account/{user}/{collection}/{id}/format-{F}-{n}.ts */
    private EitvCloudServer.Reply chunk(EitvCloudServer server, EitvCloudServer.Req r, String[] s) {
        String ref = s[2] + "/" + s[3];
        JsonObject files = server.data.has("downloads") ? server.data.getAsJsonObject("downloads").getAsJsonObject(ref) : null;
        String[] parts = s[4].replace(".ts", "").split("-");
        int n;
        try { n = Integer.parseInt(parts[parts.length - 1]); } catch (NumberFormatException e) { return server.notFound(r); }
        JsonArray sizes = arr(files, "chunk_bytes");
        if (files == null || n >= sizes.size() || arr(files, "missing").contains(new com.google.gson.JsonPrimitive(n))) return server.notFound(r);
        byte[] chunk = bytes(r.path, sizes.get(n).getAsInt()), segment = (PlayerRoutes.segment(str(server.media.get(ref), "name")) + "\nNOTE ").getBytes(StandardCharsets.UTF_8);
        System.arraycopy(segment, 0, chunk, 0, segment.length);
        return file(server, "text/vtt", chunk);
    }

    private JsonArray subtitles(EitvCloudServer server, EitvCloudServer.Req r, String ref, JsonObject files) {
        JsonArray out = new JsonArray();
        for (JsonElement e : arr(files, "subtitles")) {
            String id = str(e.getAsJsonObject(), "id");
            out.add(server.obj("id", id, "name", str(e.getAsJsonObject(), "name"), "type", "subtitle", "collection", "subtitles",
                    "url", r.host + ref + "/subtitles/" + id + "/retrieve"));
        }
        return out;
    }

    private EitvCloudServer.Reply thumb(EitvCloudServer server, JsonObject files) {
        JsonArray size = arr(files, "thumb");
        BufferedImage image = new BufferedImage(size.get(0).getAsInt(), size.get(1).getAsInt(), BufferedImage.TYPE_INT_RGB);
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        try {
            ImageIO.write(image, "png", png);
        } catch (IOException e) {
            return server.status(500, false, e.getMessage());
        }
        return file(server, "image/png", png.toByteArray());
    }

    /** A file's bytes: its name repeated up to the size. */
    private static byte[] bytes(String name, int size) {
        byte[] seed = name.getBytes(StandardCharsets.UTF_8), out = new byte[size];
        for (int i = 0; i < size; i++) out[i] = seed[i % seed.length];
        return out;
    }

    private static EitvCloudServer.Reply file(EitvCloudServer server, String type, byte[] bytes) {
        EitvCloudServer.Reply reply = server.ok(new JsonObject());
        reply.file = bytes;
        reply.contentType = type;
        return reply;
    }
}
