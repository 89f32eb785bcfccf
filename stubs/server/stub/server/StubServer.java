// Stand-in for the photo-sharing network: its private API (i.instagram.com/api/v1/...) and
// its web pages (www.instagram.com/...: login forms, saved posts), computed from a JSON data file.
package stub.server;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;
import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public final class StubServer {
    private static final String LOGIN = "/accounts/login/";
    private static final String LOGIN_FB = "/accounts/login/facebook/";
    private static final Pattern USER_INFO = Pattern.compile("/api/v1/users/([^/]+)/info");
    private static final Pattern REEL_MEDIA = Pattern.compile("/api/v1/feed/user/([^/]+)/reel_media");
    private static final Pattern HIGHLIGHTS = Pattern.compile("/api/v1/highlights/([^/]+)/highlights_tray");
    private static final Pattern SAVED = Pattern.compile("/([^/]+)/saved");
    private static final String KNOWN = "/api/v1/accounts/current_user|/api/v1/feed/reels_tray|/api/v1/feed/reels_media|"
            + USER_INFO + "|" + REEL_MEDIA + "|" + HIGHLIGHTS + "|" + SAVED;

    private final JSONObject data;
    private final File mediaDir;
    private final long startEpoch = System.currentTimeMillis() / 1000;
    private final Map<String, JSONObject> byPk = new LinkedHashMap<>();
    private final Map<String, JSONObject> byName = new LinkedHashMap<>();
    private final Map<String, String> sessions = new ConcurrentHashMap<>();
    private final SecureRandom random = new SecureRandom();
    private final ExecutorService executor = Executors.newCachedThreadPool();
    private HttpServer server;

    private StubServer(JSONObject data, File mediaDir) throws JSONException {
        this.data = data;
        this.mediaDir = mediaDir;
        JSONArray users = data.getJSONArray("users");
        for (int i = 0; i < users.length(); i++) {
            JSONObject u = users.getJSONObject(i);
            byPk.put(u.getString("pk"), u);
            byName.put(u.getString("username"), u);
        }
    }

    public static StubServer start(File dataFile) throws IOException {
        String text = new String(Files.readAllBytes(dataFile.toPath()), StandardCharsets.UTF_8);
        StubServer s;
        try {
            s = new StubServer(new JSONObject(text), new File(dataFile.getAbsoluteFile().getParentFile(), "media"));
        } catch (JSONException e) {
            throw new IOException("bad data file " + dataFile, e);
        }
        // Plain HTTP on loopback with port 0, so the OS picks a free port; the real service is
        // reached over HTTPS at fixed hosts, which is why callers must take apiBaseUrl and
        // webBaseUrl from here.
        s.server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        s.server.createContext("/", s::handle);
        s.server.setExecutor(s.executor);
        s.server.start();
        return s;
    }

    public String apiBaseUrl() {
        return webBaseUrl() + "api/v1/";
    }

    public String webBaseUrl() {
        return "http://127.0.0.1:" + server.getAddress().getPort() + "/";
    }

    public void stop() {
        server.stop(0);
        executor.shutdownNow();
    }

    private void handle(HttpExchange ex) throws IOException {
        try {
            String path = ex.getRequestURI().getPath();
            Map<String, List<String>> q = query(ex.getRequestURI().getRawQuery());
            if (path.equals(LOGIN) || path.equals(LOGIN_FB)) {
                login(ex, path);
                return;
            }
            if (path.startsWith("/media/")) {
                media(ex, path.substring("/media/".length()));
                return;
            }
            String p = path.length() > 1 && path.endsWith("/") ? path.substring(0, path.length() - 1) : path;
            if (!p.matches(KNOWN)) {
                json(ex, 404, fail("not found"));
                return;
            }
            JSONObject me = sessionUser(ex);
            if (me == null) {
                json(ex, 403, fail("login_required"));
                return;
            }
            Matcher m;
            if (p.equals("/api/v1/accounts/current_user")) {
                json(ex, 200, ok().put("user", brief(me)));
            } else if (p.equals("/api/v1/feed/reels_tray")) {
                JSONArray tray = new JSONArray();
                JSONArray follows = me.optJSONArray("follows");
                for (int i = 0; follows != null && i < follows.length(); i++) {
                    JSONObject u = byPk.get(follows.getString(i));
                    if (u == null || list(u, "stories").length() == 0) continue;
                    long latest = 0;
                    for (JSONObject s : objects(list(u, "stories"))) latest = Math.max(latest, takenAt(s));
                    tray.put(new JSONObject().put("id", u.getString("pk")).put("latest_reel_media", latest)
                            .put("user", brief(u)));
                }
                json(ex, 200, ok().put("tray", tray));
            } else if ((m = USER_INFO.matcher(p)).matches()) {
                JSONObject u = byPk.get(m.group(1));
                if (u == null) { json(ex, 404, fail("User not found")); return; }
                json(ex, 200, ok().put("user", info(u)));
            } else if ((m = REEL_MEDIA.matcher(p)).matches()) {
                JSONObject u = byPk.get(m.group(1));
                if (u == null) { json(ex, 404, fail("User not found")); return; }
                json(ex, 200, ok().put("id", u.getString("pk")).put("items", items(list(u, "stories"), u)));
            } else if ((m = HIGHLIGHTS.matcher(p)).matches()) {
                JSONObject u = byPk.get(m.group(1));
                if (u == null) { json(ex, 404, fail("User not found")); return; }
                JSONArray tray = new JSONArray();
                for (JSONObject h : objects(list(u, "highlights"))) {
                    tray.put(new JSONObject().put("id", h.getString("id")).put("title", h.optString("title"))
                            .put("media_count", list(h, "items").length())
                            .put("cover_media", new JSONObject().put("cropped_image_version",
                                    image(h.getString("cover"), 150, 150))));
                }
                json(ex, 200, ok().put("tray", tray));
            } else if (p.equals("/api/v1/feed/reels_media")) {
                JSONObject reels = new JSONObject();
                for (String ids : q.getOrDefault("user_ids", new ArrayList<>())) {
                    for (String id : ids.split(",")) {
                        JSONArray items = reel(id.trim());
                        if (items != null) reels.put(id.trim(), new JSONObject().put("id", id.trim()).put("items", items));
                    }
                }
                json(ex, 200, ok().put("reels", reels));
            } else if ((m = SAVED.matcher(p)).matches()) {
                if (!m.group(1).equals(me.getString("username"))) { json(ex, 403, fail("login_required")); return; }
                if ("1".equals(first(q, "__a"))) {
                    json(ex, 200, saved(me, first(q, "after")));
                } else {
                    html(ex, "Saved posts of " + esc(me.getString("username")),
                            "<p>" + list(me, "saved").length() + " saved posts</p>");
                }
            }
        } catch (JSONException e) {
            json(ex, 500, "{\"status\":\"fail\",\"message\":\"bad data\"}");
        } finally {
            ex.close();
        }
    }

    private void login(HttpExchange ex, String path) throws IOException {
        // Both login paths serve the same local username-and-password form; on the real site the
        // Facebook path hands off to Facebook's own sign-in.
        String title = path.equals(LOGIN_FB) ? "Log in with Facebook" : "Log in";
        String error = null;
        if (ex.getRequestMethod().equalsIgnoreCase("POST")) {
            // Accepts a plain form post with no CSRF token, whereas the real web login rejects a
            // post that lacks one.
            Map<String, List<String>> form = query(new String(ex.getRequestBody().readAllBytes(), StandardCharsets.UTF_8));
            String name = first(form, "username");
            JSONObject u = name == null ? null : byName.get(name);
            if (u == null) {
                error = "The username you entered doesn't belong to an account.";
            } else if (!u.optString("password").equals(first(form, "password"))) {
                error = "Sorry, your password was incorrect.";
            } else {
                String token = new java.math.BigInteger(128, random).toString(16), pk = u.optString("pk");
                sessions.put(token, pk);
                ex.getResponseHeaders().add("Set-Cookie", "sessionid=" + token + "; Path=/");
                ex.getResponseHeaders().add("Set-Cookie", "ds_user_id=" + pk + "; Path=/");
                html(ex, title, "<p>Logged in as " + esc(name) + "</p>");
                return;
            }
        }
        html(ex, title, (error == null ? "" : "<p class=\"error\">" + esc(error) + "</p>\n")
                + "<form method=\"post\" action=\"" + path + "\">\n"
                + "<input type=\"text\" name=\"username\" placeholder=\"Username\">\n"
                + "<input type=\"password\" name=\"password\" placeholder=\"Password\">\n"
                + "<button type=\"submit\">" + title + "</button>\n</form>");
    }

    private JSONObject sessionUser(HttpExchange ex) {
        for (String header : ex.getRequestHeaders().getOrDefault("Cookie", new ArrayList<>())) {
            for (String c : header.split(";")) {
                c = c.trim();
                if (c.startsWith("sessionid=")) {
                    String pk = sessions.get(c.substring("sessionid=".length()));
                    if (pk != null) return byPk.get(pk);
                }
            }
        }
        return null;
    }

    private JSONObject brief(JSONObject u) throws JSONException {
        return new JSONObject().put("pk", u.getString("pk")).put("username", u.getString("username"))
                .put("full_name", u.optString("full_name")).put("profile_pic_url", url(u.optString("picture")));
    }

    private JSONObject info(JSONObject u) throws JSONException {
        String pk = u.getString("pk");
        int followers = 0;
        for (JSONObject other : byPk.values()) {
            JSONArray f = other.optJSONArray("follows");
            for (int i = 0; f != null && i < f.length(); i++) if (pk.equals(f.getString(i))) followers++;
        }
        // media_count here is the data's stories plus saved entries and follower_count is counted
        // from every user's follows list, while the real service reports the profile's own post
        // and follower totals.
        return brief(u).put("media_count", list(u, "stories").length() + list(u, "saved").length())
                .put("follower_count", followers).put("following_count", list(u, "follows").length())
                .put("hd_profile_pic_url_info", image(u.optString("picture"), 320, 320));
    }

    private JSONArray items(JSONArray stories, JSONObject owner) throws JSONException {
        JSONArray items = new JSONArray();
        for (JSONObject s : objects(stories)) {
            // Width and height are fixed per role (720x1280 full, 240x426 thumb) whatever size the
            // file really has; the real service reports each candidate's actual dimensions.
            JSONArray candidates = new JSONArray().put(image(s.getString("image"), 720, 1280));
            if (s.has("thumb")) candidates.put(image(s.getString("thumb"), 240, 426));
            int type = s.optInt("media_type", 1);
            JSONObject item = new JSONObject().put("id", s.getString("id") + "_" + owner.getString("pk"))
                    .put("taken_at", takenAt(s)).put("media_type", type)
                    .put("image_versions2", new JSONObject().put("candidates", candidates));
            if (type == 2) item.put("video_versions", new JSONArray().put(image(s.getString("video"), 720, 1280)));
            items.put(item);
        }
        return items;
    }

    // the items of a highlight id, or of a user pk's stories; null when unknown
    private JSONArray reel(String id) throws JSONException {
        for (JSONObject u : byPk.values()) {
            for (JSONObject h : objects(list(u, "highlights"))) {
                if (id.equals(h.getString("id"))) return items(list(h, "items"), u);
            }
        }
        JSONObject u = byPk.get(id);
        return u == null ? null : items(list(u, "stories"), u);
    }

    private JSONObject saved(JSONObject me, String after) throws JSONException {
        JSONArray all = list(me, "saved");
        int size = Math.max(1, data.optInt("saved_page_size", 12));
        // The cursor is just the next start index as decimal text, unlike the real opaque
        // end_cursor: with 30 saved posts and page size 12, after=12 serves indexes 12 to 23 and
        // returns has_next_page true and end_cursor "24"; a cursor that is not 1 to 9 digits
        // restarts at 0.
        int from = after != null && after.matches("\\d{1,9}") ? Integer.parseInt(after) : 0;
        int to = Math.min(all.length(), from + size);
        JSONArray edges = new JSONArray();
        for (int i = from; i < to; i++) {
            JSONObject s = all.getJSONObject(i);
            JSONObject node = new JSONObject().put("__typename", s.optString("typename", "GraphImage"))
                    .put("id", s.getString("id")).put("shortcode", s.optString("shortcode"))
                    .put("display_url", url(s.getString("display")))
                    .put("owner", new JSONObject().put("id", s.optString("owner")))
                    .put("thumbnail_src", url(s.optString("thumb", s.getString("display"))))
                    .put("is_video", s.optBoolean("is_video"));
            if (s.has("views")) node.put("video_view_count", s.getLong("views"));
            edges.put(new JSONObject().put("node", node));
        }
        JSONObject pageInfo = new JSONObject().put("has_next_page", to < all.length())
                .put("end_cursor", to < all.length() ? String.valueOf(to) : JSONObject.NULL);
        JSONObject media = new JSONObject().put("count", all.length()).put("page_info", pageInfo).put("edges", edges);
        return new JSONObject().put("graphql", new JSONObject().put("user",
                new JSONObject().put("edge_saved_media", media)));
    }

    private JSONObject image(String file, int w, int h) throws JSONException {
        return new JSONObject().put("url", url(file)).put("width", w).put("height", h);
    }

    private String url(String file) {
        return webBaseUrl() + "media/" + file;
    }

    private long takenAt(JSONObject story) {
        // taken_at is relative to this server's start: a story with age 3600 reads as start time
        // minus 3600 seconds, and a missing age gives the start time itself, whereas the real
        // service returns each story's actual posting time.
        return startEpoch - story.optLong("age");
    }

    private static JSONObject ok() throws JSONException {
        return new JSONObject().put("status", "ok");
    }

    private static String fail(String message) {
        return "{\"status\":\"fail\",\"message\":\"" + message + "\"}";
    }

    private static JSONArray list(JSONObject o, String key) {
        JSONArray a = o.optJSONArray(key);
        return a == null ? new JSONArray() : a;
    }

    private static List<JSONObject> objects(JSONArray a) throws JSONException {
        List<JSONObject> out = new ArrayList<>();
        for (int i = 0; i < a.length(); i++) out.add(a.getJSONObject(i));
        return out;
    }

    private static Map<String, List<String>> query(String raw) {
        Map<String, List<String>> out = new LinkedHashMap<>();
        if (raw == null || raw.isEmpty()) return out;
        for (String pair : raw.split("&")) {
            int eq = pair.indexOf('=');
            String k = URLDecoder.decode(eq < 0 ? pair : pair.substring(0, eq), StandardCharsets.UTF_8);
            String v = eq < 0 ? "" : URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8);
            out.computeIfAbsent(k, x -> new ArrayList<>()).add(v);
        }
        return out;
    }

    private static String first(Map<String, List<String>> q, String key) {
        List<String> v = q.get(key);
        return v == null || v.isEmpty() ? null : v.get(0);
    }

    private static String esc(String s) {
        return s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;");
    }

    private void media(HttpExchange ex, String name) throws IOException {
        File f = new File(mediaDir, name);
        if (name.isEmpty() || name.contains("/") || name.startsWith(".") || !f.isFile()) {
            json(ex, 404, fail("not found"));
            return;
        }
        String type = name.endsWith(".png") ? "image/png" : name.endsWith(".mp4") ? "video/mp4"
                : name.endsWith(".jpg") || name.endsWith(".jpeg") ? "image/jpeg" : "application/octet-stream";
        send(ex, 200, type, Files.readAllBytes(f.toPath()));
    }

    private static void json(HttpExchange ex, int code, Object body) throws IOException {
        send(ex, code, "application/json; charset=utf-8", body.toString().getBytes(StandardCharsets.UTF_8));
    }

    private static void html(HttpExchange ex, String title, String body) throws IOException {
        String page = "<!DOCTYPE html>\n<html><head><meta charset=\"utf-8\"><title>" + title + "</title></head>\n<body>\n<h1>"
                + title + "</h1>\n" + body + "\n</body></html>\n";
        send(ex, 200, "text/html; charset=utf-8", page.getBytes(StandardCharsets.UTF_8));
    }

    private static void send(HttpExchange ex, int code, String type, byte[] bytes) throws IOException {
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(code, bytes.length == 0 ? -1 : bytes.length);
        try (OutputStream out = ex.getResponseBody()) {
            out.write(bytes);
        }
    }
}
