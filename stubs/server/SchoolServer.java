/*
 * Stand-in for the school platform server, for the tests and the start command.
 * The real server can't be had, so this one does its work in memory: it listens on 127.0.0.1 on the
 * port of src/main/res/raw/config.properties, routes each request by the endpoint paths of that same
 * file, and keeps users, schools, informs, OA messages, attendance, posts, albums... seeded from
 * stubs/server/seed.json. Replies are {"msg": ...} in the shapes the app's callers parse.
 */
package server;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Properties;
import java.util.concurrent.Executors;

public final class SchoolServer {
    static final String CONFIG_FILE = "src/main/res/raw/config.properties";
    static final String SEED_FILE = "stubs/server/seed.json";
    /** the app's own settings: the same file the app reads, so both agree on every path */
    static final Properties CONFIG = readConfig();
    /** Alipay's order page, under VIDEO: the app's pages hand what it shows to Alipay */
    private static final String ORDER_PAGE = "videoalipay!sendOrder.do";
    private static final String[] BASES = {"CENTER", "SCHOOL", "PREINFO", "WEB_SITE", "VIDEO", "RESOURCE", "IMAGE_FILE"};
    /** endpoint path (the config value up to any '?') -> config key */
    private static final Map<String, String> ENDPOINTS = new HashMap<>();
    /** stored files by their path under IMAGE_FILE */
    static final Map<String, byte[]> FILES = new HashMap<>();
    private static HttpServer server;
    private static JSONObject state;

    private SchoolServer() {
    }

    /**
     * Starts the server once (later calls do nothing) with the state of seed.json. Each Robolectric sandbox
     * (e.g. another @GraphicsMode) loads this class anew: its first start takes the port over from the
     * server of the sandbox before, which is kept JVM-wide in the system properties.
     */
    public static synchronized void start() throws IOException {
        Object running = System.getProperties().get(SchoolServer.class.getName());
        if (server != null && running == server) {
            return;
        }
        if (running instanceof HttpServer) {
            ((HttpServer) running).stop(0);
        }
        reset();
        for (String key : CONFIG.stringPropertyNames()) {
            String value = CONFIG.getProperty(key);
            if (!value.startsWith("http") && !key.equals("SERVER_PORT")) {
                ENDPOINTS.put(value.split("\\?")[0], key);
            }
        }
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", port()), 0);
        server.createContext("/", SchoolServer::serve);
        server.setExecutor(Executors.newCachedThreadPool(r -> {
            Thread t = new Thread(r, "school-server");
            t.setDaemon(true);
            return t;
        }));
        System.getProperties().put(SchoolServer.class.getName(), server);
        Thread starter = new Thread(server::start);    // its dispatcher thread inherits daemon, so the JVM can exit
        starter.setDaemon(true);
        starter.start();
        try {
            starter.join();
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        }
    }

    /** Reloads the whole state (and the stored files) from seed.json. */
    public static synchronized void reset() {
        try {
            state = new JSONObject(new String(Files.readAllBytes(Paths.get(SEED_FILE)), StandardCharsets.UTF_8));
            FILES.clear();
            JSONObject files = state.getJSONObject("files");
            for (Iterator<String> it = files.keys(); it.hasNext(); ) {
                String path = it.next();
                FILES.put(path, Base64.getDecoder().decode(files.getString(path)));
            }
        } catch (IOException | JSONException e) {
            throw new IllegalStateException("cannot read " + SEED_FILE, e);
        }
    }

    /** The live state (users, schools, classes, students, informs, oamessages, albums, ...). */
    public static synchronized JSONObject state() {
        return state;
    }

    public static int port() {
        return Integer.parseInt(CONFIG.getProperty("SERVER_PORT"));
    }

    private static Properties readConfig() {
        Properties p = new Properties();
        try (InputStream in = new FileInputStream(CONFIG_FILE)) {
            p.load(new java.io.InputStreamReader(in, StandardCharsets.UTF_8));
        } catch (IOException e) {
            throw new IllegalStateException("cannot read " + CONFIG_FILE, e);
        }
        return p;
    }

    private static String basePath(String key) {
        String url = CONFIG.getProperty(key);
        return url.substring(url.indexOf('/', url.indexOf("//") + 2));
    }

    // ------------------------------------------------------------------ HTTP

    private static void serve(HttpExchange ex) throws IOException {
        try {
            String path = ex.getRequestURI().getRawPath();
            byte[] body = readAll(ex.getRequestBody());
            String type = String.valueOf(ex.getRequestHeaders().getFirst("Content-Type"));
            Map<String, String> params = new HashMap<>();
            parseForm(ex.getRequestURI().getRawQuery(), params);
            if (type.startsWith("application/x-www-form-urlencoded")) {
                parseForm(new String(body, StandardCharsets.UTF_8), params);
            }
            String base = null;
            String tail = null;
            for (String b : BASES) {
                if (path.startsWith(basePath(b))) {
                    base = b;
                    tail = URLDecoder.decode(path.substring(basePath(b).length()), "UTF-8");
                    break;
                }
            }
            if ("IMAGE_FILE".equals(base)) {
                byte[] file;
                synchronized (SchoolServer.class) {
                    file = FILES.get(tail);
                }
                send(ex, file == null ? 404 : 200, contentType(tail), file == null ? new byte[0] : file);
                return;
            }
            String key = tail == null ? null : ENDPOINTS.get(tail);
            if (type.startsWith("multipart/form-data") && key != null) {
                String reply;
                synchronized (SchoolServer.class) {
                    reply = upload(key, type, body);
                }
                send(ex, 200, "application/json; charset=utf-8", reply.getBytes(StandardCharsets.UTF_8));
                return;
            }
            Object msg = null;
            if (key != null) {
                Req req = new Req(params);
                synchronized (SchoolServer.class) {
                    msg = UserApi.handle(key, req);
                    if (msg == null) msg = InformApi.handle(key, req);
                    if (msg == null) msg = SchoolApi.handle(key, req);
                }
            }
            if (msg != null) {
                send(ex, 200, "application/json; charset=utf-8", reply(msg).getBytes(StandardCharsets.UTF_8));
            } else if (base == null || base.equals("WEB_SITE") || base.equals("VIDEO")) {
                String html;
                synchronized (SchoolServer.class) {
                    html = ORDER_PAGE.equals(tail) ? order(params) : page(key, path, params.get("json"));
                }
                send(ex, 200, "text/html; charset=utf-8", html.getBytes(StandardCharsets.UTF_8));
            } else {
                send(ex, 404, "text/plain", "no such request".getBytes(StandardCharsets.UTF_8));
            }
        } catch (Exception e) {
            e.printStackTrace();
            send(ex, 500, "text/plain", String.valueOf(e).getBytes(StandardCharsets.UTF_8));
        }
    }

    /** {"msg": msg}, with '/' unescaped so that the text has no backslash the app would have to undo. */
    static String reply(Object msg) throws JSONException {
        return new JSONObject().put("msg", msg).toString().replace("\\/", "/");
    }

    private static void send(HttpExchange ex, int code, String type, byte[] data) throws IOException {
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(code, data.length == 0 ? -1 : data.length);
        try (OutputStream os = ex.getResponseBody()) {
            os.write(data);
        }
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream bos = new ByteArrayOutputStream();
        byte[] buffer = new byte[8192];
        int len;
        while ((len = in.read(buffer)) != -1) {
            bos.write(buffer, 0, len);
        }
        return bos.toByteArray();
    }

    private static void parseForm(String text, Map<String, String> params) throws IOException {
        if (text == null || text.isEmpty()) {
            return;
        }
        for (String pair : text.split("&")) {
            int eq = pair.indexOf('=');
            String name = URLDecoder.decode(eq < 0 ? pair : pair.substring(0, eq), "UTF-8");
            params.put(name, eq < 0 ? "" : URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
        }
    }

    private static String contentType(String path) {
        String p = path.toLowerCase();
        if (p.endsWith(".png")) return "image/png";
        if (p.endsWith(".jpg") || p.endsWith(".jpeg")) return "image/jpeg";
        if (p.endsWith(".apk")) return "application/vnd.android.package-archive";
        return "application/octet-stream";
    }

    // ------------------------------------------------------------------ uploads (multipart/form-data)

    /** Stores the one file of the request; RESOURCE+UPLOAD_FILE and RESOURCE+UPLOAD_IMAGE_TO_ALBUM. */
    private static String upload(String key, String type, byte[] body) throws Exception {
        String boundary = "--" + type.substring(type.indexOf("boundary=") + 9).replace("\"", "");
        String all = new String(body, StandardCharsets.ISO_8859_1);    // one char per byte
        Map<String, String> fields = new HashMap<>();
        String fileName = null;
        byte[] data = null;
        for (String part : all.split(java.util.regex.Pattern.quote(boundary))) {
            int split = part.indexOf("\r\n\r\n");
            if (split < 0) {
                continue;
            }
            String head = part.substring(0, split);
            String content = part.substring(split + 4, Math.max(split + 4, part.length() - 2));   // drop the CRLF
            String name = attribute(head, "name");
            String file = attribute(head, "filename");
            if (file != null) {
                fileName = new String(file.getBytes(StandardCharsets.ISO_8859_1), StandardCharsets.UTF_8);
                data = content.getBytes(StandardCharsets.ISO_8859_1);
            } else if (name != null) {
                fields.put(name, new String(content.getBytes(StandardCharsets.ISO_8859_1), StandardCharsets.UTF_8));
            }
        }
        Object refused = state.remove("uploadReply");    // a test's failing reply for the next upload
        if (refused != null) {
            return refused.toString();
        }
        JSONObject album = find("albums", "albumcode", Req.parse(fields.get("json")).optString("albumcode"));
        if (data == null || !(key.equals("UPLOAD_FILE") || key.equals("UPLOAD_IMAGE_TO_ALBUM") && album != null)) {
            return "[" + reply("error") + "]";
        }
        String path = "upload/" + newId("f") + "-" + fileName.replaceAll("[^A-Za-z0-9._-]", "_");
        FILES.put(path, data);
        if (key.equals("UPLOAD_IMAGE_TO_ALBUM")) {
            album.getJSONArray("images").put(path);
        }
        return "[" + reply(obj("resourcefileurl", path)) + "]";
    }

    private static String attribute(String head, String name) {
        java.util.regex.Matcher m = java.util.regex.Pattern.compile("[; ]" + name + "=\"([^\"]*)\"").matcher(head);
        return m.find() ? m.group(1) : null;
    }

    // ------------------------------------------------------------------ web pages

    /** page key -> list, field matched against the page's json parameter, that parameter, field shown */
    private static final String[][] PAGE_LISTS = {
            {"SCHOOL_CIRCLE", "schoolposts", null, null, "schccon"},
            {"CLASS_CIRCLE", "classposts", "classcode", "classcode", "schccon"},
            {"CLASS_ALBUM", "albums", "classcode", "classcode", "name"},
            {"BABY_ALBUMS", "albums", "openid", "openid", "name"},
            {"ASSIGNMENT", "assignments", "schoolclasscode", "classcode", "ctname"},
            {"HANDCRAFT", "handcrafts", "stucode", "stucode", "ptname"},
            {"FEEDBACK", "feedbacks", "backpeople", "openid", "fbname"},
            {"I_WANT_TO_ASK", "questions", null, null, "infotitle"},
            {"COMMUNITY", "dzposts", null, null, "subject"},
    };

    /** A plain page made from the request's path and its json parameter, with the page's items. */
    private static String page(String key, String path, String json) {
        StringBuilder sb = new StringBuilder("<html><head><meta charset=\"utf-8\"><title>").append(html(path))
                .append("</title></head><body><h1>").append(html(path)).append("</h1><p>")
                .append(html(json == null ? "" : json)).append("</p>");
        JSONObject param = Req.parse(json);
        for (String[] spec : PAGE_LISTS) {
            if (spec[0].equals(key)) {
                sb.append("<ul>");
                for (JSONObject item : all(spec[1], spec[2], spec[2] == null ? null : param.optString(spec[3]))) {
                    sb.append("<li>").append(item.optString(spec[4])).append("</li>");
                }
                sb.append("</ul>");
            }
        }
        if ("ANIMATION_HOME".equals(key)) {     // each video, with the link that orders it through Alipay
            for (JSONObject video : all("videos", null, null)) {
                String order = CONFIG.getProperty("VIDEO") + ORDER_PAGE + "?videocode="
                        + video.optString("videocode") + "&openid=" + param.optString("openid");
                sb.append("<p><a href=\"").append(html(order)).append("\">").append(video.optString("name")).append("</a></p>");
            }
        }
        return sb.append("</body></html>").toString();
    }

    /** Alipay's order page: the order of a video (videocode) for a user (openid), in a pre as the app's pages read it. */
    private static String order(Map<String, String> params) throws JSONException {
        JSONObject video = find("videos", "videocode", params.get("videocode"));
        JSONObject user = user(params.get("openid"));
        if (video == null || user == null) {
            return "<html><body>no such order</body></html>";
        }
        JSONObject order = obj("subject", video.getString("name"), "body", video.getString("name") + " - " + name(user),
                "total_fee", video.getString("price"), "out_trade_no", newId("T"),
                "notify_url", CONFIG.getProperty("VIDEO") + "videoalipay!notify.do");
        return "<html><head><meta charset=\"utf-8\"></head><body><pre>[" + order.toString().replace("\\/", "/")
                + "]</pre></body></html>";
    }

    private static String html(String s) {
        return s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;");
    }

    // ------------------------------------------------------------------ state helpers (callers hold the lock)

    static JSONArray list(String name) {
        JSONArray array = state.optJSONArray(name);
        if (array == null) {
            array = new JSONArray();
            try {
                state.put(name, array);
            } catch (JSONException e) {
                throw new IllegalStateException(e);
            }
        }
        return array;
    }

    /** Items of a list whose field equals value (every item when field is null). */
    static List<JSONObject> all(String name, String field, String value) {
        List<JSONObject> result = new ArrayList<>();
        JSONArray array = list(name);
        for (int i = 0; i < array.length(); i++) {
            JSONObject item = array.optJSONObject(i);
            if (item != null && (field == null || item.optString(field).equals(value))) {
                result.add(item);
            }
        }
        return result;
    }

    static JSONObject find(String name, String field, String value) {
        List<JSONObject> items = all(name, field, value);
        return items.isEmpty() || value == null || value.isEmpty() ? null : items.get(0);
    }

    static boolean remove(String name, JSONObject item) {
        JSONArray array = list(name);
        for (int i = 0; i < array.length(); i++) {
            if (array.opt(i) == item) {
                array.remove(i);
                return true;
            }
        }
        return false;
    }

    static JSONObject add(String name, JSONObject item) {
        list(name).put(item);
        return item;
    }

    static String newId(String prefix) throws JSONException {
        int id = state.getInt("nextid");
        state.put("nextid", id + 1);
        return prefix + id;
    }

    static JSONObject user(String openid) {
        return find("users", "openid", openid);
    }

    /** The name a user is shown by. */
    static String name(JSONObject user) {
        for (String k : new String[]{"realname", "nikename", "username"}) {
            if (!user.optString(k).isEmpty()) return user.optString(k);
        }
        return "";
    }

    /** Absolute URL of a stored file ("" stays ""). */
    static String fileUrl(String path) {
        return path == null || path.isEmpty() ? "" : CONFIG.getProperty("IMAGE_FILE") + path;
    }

    static String now() {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date());
    }

    static boolean contains(JSONArray array, String value) {
        for (int i = 0; array != null && i < array.length(); i++) {
            if (array.optString(i).equals(value)) return true;
        }
        return false;
    }

    static JSONObject obj(Object... kv) throws JSONException {
        JSONObject o = new JSONObject();
        for (int i = 0; i < kv.length; i += 2) {
            o.put((String) kv[i], kv[i + 1]);
        }
        return o;
    }

    /** One request: its query/form parameters and the JSON of the "json" parameter. */
    static final class Req {
        final Map<String, String> params;
        final JSONObject json;

        Req(Map<String, String> params) {
            this.params = params;
            this.json = parse(params.get("json"));
        }

        static JSONObject parse(String text) {
            try {
                return text == null || text.isEmpty() ? new JSONObject() : new JSONObject(text);
            } catch (JSONException e) {
                return new JSONObject();
            }
        }

        /** A field of the json parameter, else a plain parameter, else "". */
        String get(String key) {
            return json.has(key) ? json.optString(key) : params.getOrDefault(key, "");
        }

        /** The user named by the request's openid. */
        JSONObject user() {
            return SchoolServer.user(get("openid"));
        }
    }
}
