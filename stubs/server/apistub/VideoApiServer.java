// Stands in for the video service's JSON API and for the app maker's remote config host, neither
// of which can be had here. Every answer is computed from the data file (stubs/data/videoapi.json)
// and the query; the data holds the facts and this class builds the JSON shapes the app parses,
// with only the keys the app reads.
// Values the app reads with getString (cursors, has_more, counts, extra.now) are JSON strings.
package apistub;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.JsonPrimitive;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;
import java.io.*;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.file.Files;
import java.security.KeyStore;
import java.util.*;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.function.Function;
import java.util.stream.Collectors;
import java.util.zip.CRC32;
import java.util.zip.DeflaterOutputStream;
import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

import static java.nio.charset.StandardCharsets.US_ASCII;
import static java.nio.charset.StandardCharsets.UTF_8;

public final class VideoApiServer {
    /** Host put into media URLs (play_addr, covers, avatars, share links); it maps to this server. */
    public static final String MEDIA = "https://api2-16-h2.musical.ly";
    private static final String JSON = "application/json; charset=utf-8";

    private final JsonObject config;
    private final int pageLimit;
    private final Map<String, JsonObject> users = new LinkedHashMap<>();
    private final Map<String, JsonObject> videos = new LinkedHashMap<>();
    private final Map<String, String> challenges = new LinkedHashMap<>(); // cid -> name
    private int feedNext;
    private HttpsServer server;
    private ExecutorService pool;

    /** Reads the data file. */
    public VideoApiServer(File dataFile) throws IOException {
        JsonObject data;
        try (Reader r = Files.newBufferedReader(dataFile.toPath(), UTF_8)) {
            data = new JsonParser().parse(r).getAsJsonObject();
        }
        config = data.getAsJsonObject("config");
        pageLimit = data.has("page_limit") ? data.get("page_limit").getAsInt() : 20;
        for (JsonElement e : data.getAsJsonArray("users")) {
            JsonObject u = e.getAsJsonObject();
            users.put(str(u, "uid"), u);
        }
        for (JsonElement e : data.getAsJsonArray("challenges")) {
            challenges.put(str(e.getAsJsonObject(), "cid"), str(e.getAsJsonObject(), "name"));
        }
        for (JsonElement e : data.getAsJsonArray("videos")) {
            videos.put(str(e.getAsJsonObject(), "id"), e.getAsJsonObject());
        }
    }

    /**
     * Starts HTTPS on 127.0.0.1, port -Dapistub.port (default 443), with the key in keystore
     * -Dapistub.keystore (default target/apistub.jks), password -Dapistub.storepass (default changeit).
     */
    public static VideoApiServer start(File dataFile) throws Exception {
        VideoApiServer s = new VideoApiServer(dataFile);
        char[] pass = System.getProperty("apistub.storepass", "changeit").toCharArray();
        KeyStore ks = KeyStore.getInstance(new File(System.getProperty("apistub.keystore", "target/apistub.jks")), pass);
        KeyManagerFactory kmf = KeyManagerFactory.getInstance("SunX509", "SunJSSE");
        kmf.init(ks, pass);
        SSLContext ssl = SSLContext.getInstance("TLS", "SunJSSE");
        ssl.init(kmf.getKeyManagers(), null, null);
        int port = Integer.getInteger("apistub.port", 443);
        s.server = HttpsServer.create(new InetSocketAddress(InetAddress.getByAddress(new byte[] {127, 0, 0, 1}), port), 50);
        s.server.setHttpsConfigurator(new HttpsConfigurator(ssl));
        s.server.createContext("/", s::handle);
        s.pool = Executors.newCachedThreadPool();
        s.server.setExecutor(s.pool);
        s.server.start();
        return s;
    }

    public void stop() {
        server.stop(0);
        pool.shutdownNow();
    }

    /** The bytes served for a video: "video <id> " repeated and cut to the data's size. */
    public static byte[] videoBytes(String id, int size) {
        byte[] unit = ("video " + id + " ").getBytes(US_ASCII);
        byte[] out = new byte[size];
        for (int i = 0; i < size; i++) out[i] = unit[i % unit.length];
        return out;
    }

    /** An HTTP error answer; the body is the message. */
    @SuppressWarnings("serial")
    static final class Fail extends RuntimeException {
        final int status;

        Fail(int status, String message) { super(message); this.status = status; }
    }

    private void handle(HttpExchange ex) throws IOException {
        try {
            String path = ex.getRequestURI().getPath();
            Map<String, String> q = query(ex.getRequestURI().getRawQuery());
            switch (path) {
                case "/aweme/v1/feed/": json(ex, feed(q)); break;
                case "/aweme/v1/challenge/search/": json(ex, search(q)); break;
                case "/aweme/v1/challenge/aweme/": json(ex, challengeVideos(q)); break;
                case "/aweme/v1/user/": json(ex, user(q)); break;
                case "/aweme/v1/aweme/post/": json(ex, posts(q)); break;
                case "/SampleDeveloper/JG_ObdaVio.txt":
                case "/SampleDev/JG_ObdaVio.txt":
                    send(ex, 200, "text/plain; charset=utf-8", config.toString().getBytes(UTF_8));
                    break;
                default: media(ex, path);
            }
        } catch (Fail f) {
            send(ex, f.status, "text/plain", f.getMessage().getBytes(UTF_8));
        } catch (RuntimeException e) {
            send(ex, 500, "text/plain", String.valueOf(e).getBytes(UTF_8));
        } finally {
            ex.close();
        }
    }

    private JsonObject feed(Map<String, String> q) {
        List<JsonObject> all = new ArrayList<>(videos.values());
        int n = Math.min(num(q, "count", 6), all.size());
        JsonArray list = new JsonArray();
        synchronized (this) {
            // The feed is a fixed rotation through the data's videos in file order, not a
            // recommended or varying list as the real service returns. feedNext is shared across
            // requests under the lock, so each call continues where the last one stopped. For
            // example, with 7 videos and count 6, the first call returns videos 0 to 5 and sets
            // feedNext to 6. The next call returns 6, 0, 1, 2, 3, 4 and sets feedNext to (6 + 6) %
            // 7 = 5.
            for (int i = 0; i < n; i++) list.add(aweme(all.get((feedNext + i) % all.size())));
            feedNext = all.isEmpty() ? 0 : (feedNext + n) % all.size();
        }
        return obj("aweme_list", list, "extra", obj("now", String.valueOf(System.currentTimeMillis())));
    }

    private JsonObject search(Map<String, String> q) {
        String kw = q.getOrDefault("keyword", "").replace("#", "").trim().toLowerCase(Locale.ROOT);
        List<JsonObject> found = new ArrayList<>();
        challenges.forEach((cid, name) -> {
            if (name.toLowerCase(Locale.ROOT).contains(kw)) {
                found.add(obj("challenge_info", obj("cid", cid, "cha_name", name)));
            }
        });
        return page(q, "cursor", "challenge_list", found, Function.identity());
    }

    private JsonObject challengeVideos(Map<String, String> q) {
        String tag = q.containsKey("ch_id") ? challenges.get(q.get("ch_id")) : q.getOrDefault("hashtag_name", "").replace("#", "");
        if (tag == null) throw new Fail(404, "challenge not found");
        return page(q, "cursor", "aweme_list", tagged(tag), this::aweme);
    }

    private JsonObject user(Map<String, String> q) {
        return obj("user", userJson(knownUser(q)));
    }

    private JsonObject posts(Map<String, String> q) {
        return page(q, "max_cursor", "aweme_list", videosOf(str(knownUser(q), "uid")), this::aweme);
    }

    /** Items [cursor, cursor + count) with count capped by page_limit; the next cursor is "0" at the end. */
    private <T> JsonObject page(Map<String, String> q, String cursorKey, String listKey, List<T> items,
                                Function<T, JsonObject> shape) {
        int from = Math.min(num(q, cursorKey, 0), items.size());
        int to = Math.min(from + Math.min(num(q, "count", 20), pageLimit), items.size());
        JsonArray list = new JsonArray();
        for (T t : items.subList(from, to)) list.add(shape.apply(t));
        boolean more = to < items.size();
        return obj(listKey, list, cursorKey, more ? String.valueOf(to) : "0", "has_more", more ? "1" : "0");
    }

    /** The videos whose tags include tag, in any case, in data order. */
    private List<JsonObject> tagged(String tag) {
        return videos.values().stream().filter(v -> list(v, "tags").stream().anyMatch(tag::equalsIgnoreCase))
                .collect(Collectors.toList());
    }

    private List<JsonObject> videosOf(String uid) {
        return videos.values().stream().filter(v -> str(v, "user").equals(uid)).collect(Collectors.toList());
    }

    private JsonObject knownUser(Map<String, String> q) {
        JsonObject u = users.get(q.get("user_id"));
        if (u == null) throw new Fail(404, "user not found");
        return u;
    }

    private JsonObject userJson(JsonObject u) {
        String uid = str(u, "uid");
        long likes = videosOf(uid).stream().mapToLong(v -> v.get("likes").getAsLong()).sum();
        return obj("uid", uid, "unique_id", str(u, "unique_id"), "nickname", str(u, "nickname"),
                "signature", str(u, "signature"), "total_favorited", String.valueOf(likes),
                "follower_count", str(u, "followers"), "following_count", str(u, "following"),
                "avatar_medium", urls(MEDIA + "/img/avatar/" + uid + ".png"),
                "share_info", obj("share_url", MEDIA + "/share/user/" + uid));
    }

    /**
     * One video in the API's shape: desc is the text, then " #tag" per tag and " @name" per mention.
     * The app walks text_extra in an empty loop, so an empty array serves.
     */
    private JsonObject aweme(JsonObject v) {
        String id = str(v, "id");
        JsonObject author = users.get(str(v, "user"));
        StringBuilder desc = new StringBuilder(str(v, "text"));
        for (String tag : list(v, "tags")) desc.append(" #").append(tag);
        for (String name : list(v, "mentions")) desc.append(" @").append(name);
        String cover = MEDIA + "/img/cover/" + id + ".png";
        return obj("aweme_id", id, "desc", desc.toString(), "author", userJson(author),
                "music", obj("title", str(v, "music"), "owner_nickname", str(author, "nickname")),
                "video", obj("play_addr", urls(MEDIA + "/video/" + id + ".mp4"),
                        "cover", urls(cover), "origin_cover", urls(cover)),
                "text_extra", new JsonArray(), "share_url", MEDIA + "/share/video/" + id);
    }

    private static JsonObject urls(String url) {
        JsonArray list = new JsonArray();
        list.add(url);
        return obj("url_list", list);
    }

    /** A JSON object from key, value pairs; a value is a JsonElement or else a string. */
    private static JsonObject obj(Object... kv) {
        JsonObject o = new JsonObject();
        for (int i = 0; i < kv.length; i += 2) {
            Object v = kv[i + 1];
            o.add((String) kv[i], v instanceof JsonElement ? (JsonElement) v : new JsonPrimitive(String.valueOf(v)));
        }
        return o;
    }

    /** /video/<id>.mp4 gives the video's bytes; /img/cover/<id>.png and /img/avatar/<uid>.png an 8x8 PNG. */
    private void media(HttpExchange ex, String path) throws IOException {
        String[] p = path.split("/");
        if (p.length == 3 && p[1].equals("video") && p[2].endsWith(".mp4")) {
            JsonObject v = videos.get(p[2].substring(0, p[2].length() - 4));
            if (v != null) {
                // The body is repeated ASCII text sent under a video/mp4 type, so it cannot be
                // decoded as video, unlike the service's real play addresses, which serve encoded
                // MP4 files.
                send(ex, 200, "video/mp4", videoBytes(str(v, "id"), v.get("size").getAsInt()));
                return;
            }
        } else if (p.length == 4 && p[1].equals("img") && p[3].endsWith(".png")) {
            String key = p[3].substring(0, p[3].length() - 4);
            if (p[2].equals("cover") && videos.containsKey(key) || p[2].equals("avatar") && users.containsKey(key)) {
                // Each cover and avatar is an 8x8 flat colour taken from the low 24 bits of the
                // key's hashCode, rather than a real picture. The same id therefore always gets
                // the same colour, and different ids usually get different ones.
                send(ex, 200, "image/png", png(key.hashCode() & 0xFFFFFF));
                return;
            }
        }
        throw new Fail(404, "not found: " + path);
    }

    /** An 8x8 PNG of one colour (0xRRGGBB). */
    static byte[] png(int rgb) throws IOException {
        ByteArrayOutputStream pixels = new ByteArrayOutputStream();
        try (DeflaterOutputStream z = new DeflaterOutputStream(pixels)) {
            for (int y = 0; y < 8; y++) {
                z.write(0);
                for (int x = 0; x < 8; x++) z.write(new byte[] {(byte) (rgb >> 16), (byte) (rgb >> 8), (byte) rgb});
            }
        }
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        out.write(new byte[] {(byte) 0x89, 'P', 'N', 'G', '\r', '\n', 0x1a, '\n'});
        chunk(out, "IHDR", new byte[] {0, 0, 0, 8, 0, 0, 0, 8, 8, 2, 0, 0, 0});
        chunk(out, "IDAT", pixels.toByteArray());
        chunk(out, "IEND", new byte[0]);
        return out.toByteArray();
    }

    private static void chunk(ByteArrayOutputStream out, String type, byte[] data) throws IOException {
        byte[] t = type.getBytes(US_ASCII);
        CRC32 crc = new CRC32();
        crc.update(t);
        crc.update(data);
        DataOutputStream d = new DataOutputStream(out);
        d.writeInt(data.length);
        d.write(t);
        d.write(data);
        d.writeInt((int) crc.getValue());
    }

    private static void json(HttpExchange ex, JsonObject body) throws IOException {
        send(ex, 200, JSON, body.toString().getBytes(UTF_8));
    }

    private static void send(HttpExchange ex, int status, String type, byte[] body) throws IOException {
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(status, body.length == 0 ? -1 : body.length);
        ex.getResponseBody().write(body);
    }

    private static Map<String, String> query(String raw) {
        Map<String, String> q = new HashMap<>();
        if (raw == null) return q;
        for (String pair : raw.split("&")) {
            int eq = pair.indexOf('=');
            String k = eq < 0 ? pair : pair.substring(0, eq);
            q.put(URLDecoder.decode(k, UTF_8), eq < 0 ? "" : URLDecoder.decode(pair.substring(eq + 1), UTF_8));
        }
        return q;
    }

    private static int num(Map<String, String> q, String key, int dflt) {
        String s = q.get(key);
        return s == null || s.isEmpty() ? dflt : Math.max(0, Integer.parseInt(s));
    }

    private static String str(JsonObject o, String key) {
        return o.get(key).getAsString();
    }

    private static List<String> list(JsonObject o, String key) {
        List<String> out = new ArrayList<>();
        if (o.has(key)) for (JsonElement e : o.getAsJsonArray(key)) out.add(e.getAsString());
        return out;
    }
}
