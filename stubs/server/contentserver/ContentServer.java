/*
 * Stand-in for the app's own content server (splash popup, languages, courses, home cards, app groupings,
 * other apps' categories, articles, videos, search, the request-a-category form, privacy and terms pages,
 * images). The real server can't be had; this one answers on this machine from the JSON files in stubs/data,
 * building each answer from the request's parameters (package, lang, category, query, id): a language with no
 * data gets the English answer, an unknown course the general plans, an unknown package the languages ["en"] and
 * no categories, an unknown query or category an empty list, an unknown article id a 404. Every answer allows any
 * origin (the home page, a file:// page, reads home-api.php). JDK only
 * (com.sun.net.httpserver). Paths, as the app builds them on server_base_url (matched by their last segment):
 *   splash.php                                  {"splashes":[..],"showAds","showAssistant","showNewAndHot"}
 *   languages/<package>                         {"languages":[{"code","name"}]}
 *   app-console/get-learn-series-apps-list-api.php   [{"name","package_name"}]
 *   app-console/get-learn-series-api.php[&appname=<course>]   {"home":{"plans":[..]}}
 *   home-api.php (homeurl)                      [{"category","title","image"}]
 *   apps-grouping-console/get-apps-api.php      {"home":{"groups":[{.., "apps":[..]}]}}
 *   videos_api/cdn/<package>                    [{"category","imgurl"}]
 *   blog-editing-console/blogs-search-api.php?query=   [{"id","title","image","decsription":[..]}]
 *   otherapps/videoFeeds/makeup_json.php (POST) stores the request in <dataDir>/requests.json; GET requests.json
 *   wellness/privacy.php, wellness/terms.php    HTML naming ?apptitle=
 *   videos-api.php?category=, search-api.php?query=   [{"code","title","channel","thumbnail","category"}]
 *   article-api.php?id=                         {"id","title","image","description":[..]}; no id: [{"id","title","image"}]
 *   images/<name>.png                           placeholders from <dataDir>/images
 *
 * Alone:      java stubs/server/contentserver/ContentServer.java [port] [dataDir]   (8765, stubs/data)
 * In a test:  ContentServer.start(context.getString(R.string.server_base_url))   or   start(port, dataDir)
 */
package contentserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URI;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.Executors;

public class ContentServer {

    public static final int DEFAULT_PORT = 8765;
    public static final String DEFAULT_DATA = "stubs/data";

    private static ContentServer running;

    private final Path dataDir;
    private final int port;
    private volatile HttpServer server;

    private ContentServer(Path dataDir, int port) {
        this.dataDir = dataDir;
        this.port = port;
    }

    public static void main(String[] args) throws IOException {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : DEFAULT_PORT;
        Path data = Paths.get(args.length > 1 ? args[1] : DEFAULT_DATA);
        if (start(port, data).server == null) {
            System.exit(1);
        }
    }

    /** Starts the server on the port of the base URL (the app's server_base_url) with the data in stubs/data. */
    public static ContentServer start(String baseUrl) throws IOException {
        return start(URI.create(baseUrl).getPort(), Paths.get(DEFAULT_DATA));
    }

    /**
     * Starts the server, or returns the one already running in this JVM. When another process (or another class
     * loader of this JVM) holds the port, its server answers, and this one takes the port over once it is free.
     */
    public static synchronized ContentServer start(int port, Path dataDir) throws IOException {
        if (running != null) {
            return running;
        }
        ContentServer cs = new ContentServer(dataDir.toAbsolutePath(), port);
        if (!cs.bind()) {
            System.out.println("Content server: port " + port + " in use, using the server that holds it");
            Thread wait = new Thread(() -> {
                while (!cs.bind()) {
                    try {
                        Thread.sleep(200);
                    } catch (InterruptedException e) {
                        return;
                    }
                }
            }, "content-server-wait");
            wait.setDaemon(true);
            wait.start();
        }
        running = cs;
        return cs;
    }

    /** Stops the server, so requests fail as with the real server down; the next start binds a new one. */
    public static synchronized void stop() {
        if (running != null && running.server != null) {
            running.server.stop(0);
        }
        running = null;
    }

    private synchronized boolean bind() {
        try {
            HttpServer http = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
            http.createContext("/", this::handle);
            http.setExecutor(Executors.newCachedThreadPool(r -> {
                Thread t = new Thread(r, "content-server");
                t.setDaemon(true);
                return t;
            }));
            http.start();
            server = http;
            System.out.println("Content server: port " + port + ", data " + dataDir);
            return true;
        } catch (IOException e) {
            return false;
        }
    }

    // ---- requests ----

    private void handle(HttpExchange ex) throws IOException {
        try {
            Map<String, String> q = params(ex.getRequestURI().getRawQuery());
            String path = ex.getRequestURI().getPath();
            String name = path.substring(path.lastIndexOf('/') + 1);
            String lang = lang(q);
            System.out.println("Content server: " + ex.getRequestMethod() + " " + ex.getRequestURI());
            if (path.startsWith("/images/")) {
                Path img = dataDir.resolve("images").resolve(name).normalize();
                if (img.startsWith(dataDir) && Files.isRegularFile(img)) {
                    send(ex, 200, "image/png", Files.readAllBytes(img));
                } else {
                    send(ex, 404, "text/plain", "no such image".getBytes(StandardCharsets.UTF_8));
                }
            } else if (path.startsWith("/languages/")) {
                json(ex, 200, languages(name));
            } else if (path.contains("/videos_api/cdn/")) {
                json(ex, 200, appCategories(name, lang));
            } else if (name.equals("splash.php")) {
                json(ex, 200, byLang(read("splash.json"), lang));
            } else if (name.equals("get-learn-series-apps-list-api.php")) {
                json(ex, 200, byLang(read("courses.json"), lang));
            } else if (name.equals("get-learn-series-api.php")) {
                json(ex, 200, plans(lang, q.get("appname")));
            } else if (name.equals("home-api.php")) {
                json(ex, 200, byLang(read("homecards.json"), lang));
            } else if (name.equals("get-apps-api.php")) {
                json(ex, 200, byLang(read("groups.json"), lang));
            } else if (name.equals("blogs-search-api.php")) {
                List<Object> found = articleSearch(lang, q.get("query"));
                json(ex, 200, found.isEmpty() ? articleSearch("en", q.get("query")) : found);
            } else if (name.equals("videos-api.php")) {
                List<Object> found = videos(lang, q.get("category"), null);
                json(ex, 200, found.isEmpty() ? videos("en", q.get("category"), null) : found);
            } else if (name.equals("search-api.php")) {
                List<Object> found = videos(lang, null, q.get("query"));
                json(ex, 200, found.isEmpty() ? videos("en", null, q.get("query")) : found);
            } else if (name.equals("article-api.php")) {
                Object article = article(lang, q.get("id"));
                if (article == null) {
                    article = article("en", q.get("id"));
                }
                json(ex, article == null ? 404 : 200, article == null ? new LinkedHashMap<>() : article);
            } else if (name.equals("makeup_json.php")) {
                json(ex, 200, storeRequest(ex));
            } else if (name.equals("requests.json")) {
                json(ex, 200, requests());
            } else if (name.equals("privacy.php") || name.equals("terms.php")) {
                page(ex, name.replace(".php", ""), lang, q.get("apptitle"));
            } else {
                json(ex, 404, map("error", "no such path: " + path));
            }
        } catch (Exception e) {
            e.printStackTrace();
            json(ex, 500, map("error", String.valueOf(e)));
        } finally {
            ex.close();
        }
    }

    private Object languages(String pkg) throws IOException {
        Map<String, Object> data = asMap(read("languages.json"));
        Map<String, Object> names = asMap(data.get("names"));
        Object codes = asMap(data.get("packages")).get(pkg);
        List<Object> list = new ArrayList<>();
        for (Object code : codes == null ? List.of("en") : asList(codes)) {
            list.add(map("code", code, "name", names.getOrDefault(String.valueOf(code), code)));
        }
        return map("languages", list);
    }

    private Object plans(String lang, String course) throws IOException {
        Map<String, Object> byCourse = asMap(byLang(read("plans.json"), lang));
        Object plans = course != null && byCourse.containsKey(course) ? byCourse.get(course) : byCourse.get("general");
        return map("home", map("plans", plans == null ? new ArrayList<>() : plans));
    }

    private Object appCategories(String pkg, String lang) throws IOException {
        Object app = asMap(read("categories.json")).get(pkg);
        return app == null ? new ArrayList<>() : byLang(app, lang);
    }

    private List<Object> articleSearch(String lang, String query) throws IOException {
        List<Object> found = new ArrayList<>();
        if (query == null || query.trim().isEmpty()) {
            return found;
        }
        String needle = query.trim().toLowerCase(Locale.ROOT);
        for (Object o : asList(byLang(read("articles.json"), lang))) {
            Map<String, Object> a = asMap(o);
            boolean match = String.valueOf(a.get("title")).toLowerCase(Locale.ROOT).contains(needle);
            for (Object tag : asList(a.getOrDefault("tags", new ArrayList<>()))) {
                match |= String.valueOf(tag).toLowerCase(Locale.ROOT).contains(needle);
            }
            if (match) {
                // the app's parser reads the key spelled "decsription"
                found.add(map("id", a.get("id"), "title", a.get("title"), "image", a.get("image"), "decsription", a.get("description")));
            }
        }
        return found;
    }

    private Object article(String lang, String id) throws IOException {
        List<Object> articles = asList(byLang(read("articles.json"), lang));
        if (id == null || id.trim().isEmpty()) {
            List<Object> list = new ArrayList<>();
            for (Object o : articles) {
                Map<String, Object> a = asMap(o);
                list.add(map("id", a.get("id"), "title", a.get("title"), "image", a.get("image")));
            }
            return list;
        }
        for (Object o : articles) {
            Map<String, Object> a = asMap(o);
            if (String.valueOf(a.get("id")).equals(id.trim())) {
                return map("id", a.get("id"), "title", a.get("title"), "image", a.get("image"), "description", a.get("description"));
            }
        }
        return null;
    }

    private List<Object> videos(String lang, String category, String query) throws IOException {
        List<Object> found = new ArrayList<>();
        String needle = query == null ? null : query.trim().toLowerCase(Locale.ROOT);
        if ((category == null || category.isEmpty()) && (needle == null || needle.isEmpty())) {
            return found;
        }
        for (Object o : asList(byLang(read("videos.json"), lang))) {
            Map<String, Object> v = asMap(o);
            if (category != null ? category.equals(v.get("category"))
                    : String.valueOf(v.get("title")).toLowerCase(Locale.ROOT).contains(needle)) {
                found.add(v);
            }
        }
        return found;
    }

    /** Stores the form fields of the request-a-category POST (a form body, as Ion's setBodyParameters sends). */
    private synchronized Object storeRequest(HttpExchange ex) throws IOException {
        List<Object> all = requests();
        all.add(params(new String(readAll(ex.getRequestBody()), StandardCharsets.UTF_8)));
        Files.write(dataDir.resolve("requests.json"), (toJson(all) + "\n").getBytes(StandardCharsets.UTF_8));
        return map("status", "ok");
    }

    private List<Object> requests() throws IOException {
        Path file = dataDir.resolve("requests.json");
        return Files.exists(file) ? asList(read("requests.json")) : new ArrayList<>();
    }

    private void page(HttpExchange ex, String which, String lang, String appTitle) throws IOException {
        Map<String, Object> text = asMap(byLang(asMap(read("pages.json")).get(which), lang));
        String title = appTitle == null || appTitle.isEmpty() ? "this app" : escape(appTitle);
        StringBuilder html = new StringBuilder("<!DOCTYPE html><html><head><meta charset=\"utf-8\"><title>")
                .append(text.get("heading")).append(" - ").append(title).append("</title></head><body><h1>")
                .append(text.get("heading")).append("</h1><h2>").append(title).append("</h2>");
        for (Object para : asList(text.get("body"))) {
            html.append("<p>").append(String.valueOf(para).replace("%s", title)).append("</p>");
        }
        html.append("</body></html>");
        send(ex, 200, "text/html; charset=utf-8", html.toString().getBytes(StandardCharsets.UTF_8));
    }

    // ---- helpers ----

    private static String lang(Map<String, String> q) {
        String l = q.getOrDefault("lang", "en");
        l = l.trim().toLowerCase(Locale.ROOT);
        int cut = l.indexOf('-') >= 0 ? l.indexOf('-') : l.indexOf('_');
        return cut > 0 ? l.substring(0, cut) : (l.isEmpty() ? "en" : l);
    }

    /** The part of a language-keyed object for the language, or English when that language has no data. */
    private static Object byLang(Object data, String lang) {
        Map<String, Object> m = asMap(data);
        return m.containsKey(lang) ? m.get(lang) : m.get("en");
    }

    private Object read(String file) throws IOException {
        return new Json(new String(Files.readAllBytes(dataDir.resolve(file)), StandardCharsets.UTF_8)).value();
    }

    private static Map<String, String> params(String raw) {
        Map<String, String> q = new LinkedHashMap<>();
        if (raw == null) {
            return q;
        }
        for (String part : raw.split("&")) {
            if (part.isEmpty()) {
                continue;
            }
            int eq = part.indexOf('=');
            String k = eq < 0 ? part : part.substring(0, eq);
            String v = eq < 0 ? "" : part.substring(eq + 1);
            try {
                q.put(URLDecoder.decode(k, "UTF-8"), URLDecoder.decode(v, "UTF-8"));
            } catch (Exception e) {
                q.put(k, v);
            }
        }
        return q;
    }

    private static void json(HttpExchange ex, int code, Object value) throws IOException {
        send(ex, code, "application/json; charset=utf-8", toJson(value).getBytes(StandardCharsets.UTF_8));
    }

    private static void send(HttpExchange ex, int code, String type, byte[] body) throws IOException {
        ex.getResponseHeaders().set("Content-Type", type);
        ex.getResponseHeaders().set("Access-Control-Allow-Origin", "*");
        ex.sendResponseHeaders(code, body.length);
        try (OutputStream out = ex.getResponseBody()) {
            out.write(body);
        }
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buf = new byte[4096];
        for (int n; (n = in.read(buf)) > 0; ) {
            out.write(buf, 0, n);
        }
        return out.toByteArray();
    }

    private static String escape(String s) {
        return s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;");
    }

    private static Map<String, Object> map(Object... kv) {
        Map<String, Object> m = new LinkedHashMap<>();
        for (int i = 0; i < kv.length; i += 2) {
            m.put(String.valueOf(kv[i]), kv[i + 1]);
        }
        return m;
    }

    @SuppressWarnings("unchecked")
    private static Map<String, Object> asMap(Object o) {
        return o instanceof Map ? (Map<String, Object>) o : new LinkedHashMap<>();
    }

    @SuppressWarnings("unchecked")
    private static List<Object> asList(Object o) {
        return o instanceof List ? (List<Object>) o : new ArrayList<>();
    }

    static String toJson(Object v) {
        StringBuilder sb = new StringBuilder();
        write(sb, v);
        return sb.toString();
    }

    private static void write(StringBuilder sb, Object v) {
        if (v == null) {
            sb.append("null");
        } else if (v instanceof Map) {
            sb.append('{');
            boolean first = true;
            for (Map.Entry<?, ?> e : ((Map<?, ?>) v).entrySet()) {
                if (!first) sb.append(',');
                first = false;
                write(sb, String.valueOf(e.getKey()));
                sb.append(':');
                write(sb, e.getValue());
            }
            sb.append('}');
        } else if (v instanceof List) {
            sb.append('[');
            boolean first = true;
            for (Object o : (List<?>) v) {
                if (!first) sb.append(',');
                first = false;
                write(sb, o);
            }
            sb.append(']');
        } else if (v instanceof Number || v instanceof Boolean) {
            sb.append(v);
        } else {
            sb.append('"');
            for (char c : v.toString().toCharArray()) {
                switch (c) {
                    case '"': sb.append("\\\""); break;
                    case '\\': sb.append("\\\\"); break;
                    case '\n': sb.append("\\n"); break;
                    case '\r': sb.append("\\r"); break;
                    case '\t': sb.append("\\t"); break;
                    default:
                        if (c < 0x20) sb.append(String.format("\\u%04x", (int) c));
                        else sb.append(c);
                }
            }
            sb.append('"');
        }
    }

    /** A small JSON reader: objects become Maps, arrays Lists, numbers Long or Double. */
    private static final class Json {
        private final String s;
        private int i;

        Json(String s) {
            this.s = s;
        }

        Object value() {
            skip();
            char c = s.charAt(i);
            if (c == '{') {
                Map<String, Object> m = new LinkedHashMap<>();
                i++;
                skip();
                if (s.charAt(i) == '}') { i++; return m; }
                while (true) {
                    skip();
                    String k = string();
                    skip();
                    expect(':');
                    m.put(k, value());
                    skip();
                    if (s.charAt(i) == ',') { i++; continue; }
                    expect('}');
                    return m;
                }
            } else if (c == '[') {
                List<Object> l = new ArrayList<>();
                i++;
                skip();
                if (s.charAt(i) == ']') { i++; return l; }
                while (true) {
                    l.add(value());
                    skip();
                    if (s.charAt(i) == ',') { i++; continue; }
                    expect(']');
                    return l;
                }
            } else if (c == '"') {
                return string();
            } else if (s.startsWith("true", i)) {
                i += 4;
                return Boolean.TRUE;
            } else if (s.startsWith("false", i)) {
                i += 5;
                return Boolean.FALSE;
            } else if (s.startsWith("null", i)) {
                i += 4;
                return null;
            }
            int start = i;
            while (i < s.length() && "+-0123456789.eE".indexOf(s.charAt(i)) >= 0) i++;
            String num = s.substring(start, i);
            if (num.isEmpty()) throw new IllegalArgumentException("bad JSON at " + start);
            return num.matches("-?\\d+") ? (Object) Long.parseLong(num) : (Object) Double.parseDouble(num);
        }

        private String string() {
            expect('"');
            StringBuilder sb = new StringBuilder();
            while (true) {
                char c = s.charAt(i++);
                if (c == '"') return sb.toString();
                if (c != '\\') { sb.append(c); continue; }
                char e = s.charAt(i++);
                switch (e) {
                    case 'n': sb.append('\n'); break;
                    case 't': sb.append('\t'); break;
                    case 'r': sb.append('\r'); break;
                    case 'b': sb.append('\b'); break;
                    case 'f': sb.append('\f'); break;
                    case 'u': sb.append((char) Integer.parseInt(s.substring(i, i + 4), 16)); i += 4; break;
                    default: sb.append(e);
                }
            }
        }

        private void skip() {
            while (i < s.length() && Character.isWhitespace(s.charAt(i))) i++;
        }

        private void expect(char c) {
            if (s.charAt(i) != c) throw new IllegalArgumentException("expected " + c + " at " + i);
            i++;
        }
    }
}
