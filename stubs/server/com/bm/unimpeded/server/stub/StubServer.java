// Stand-in for the app's backend (the real one cannot be had), written from the app's callers
// (service/*.java and the screens that read the replies).
// This file: the HTTP server on the JDK's com.sun.net.httpserver, the request parsing (query,
// x-www-form-urlencoded, multipart/form-data with files), the routing and the file store.
//
// The app keeps its URLs (http://www.freight-app.example/app/...). Its HttpURLConnection requests
// reach this server through the JVM proxy settings (http.proxyHost=127.0.0.1, http.proxyPort), so
// they arrive with absolute URIs; the server routes on the path alone, without the leading /app/.
// What other parties do (drivers, consignees) comes in under /driver/... (see DriverApi).
package com.bm.unimpeded.server.stub;

import com.google.gson.JsonObject;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URI;
import java.net.URLDecoder;
import java.nio.charset.Charset;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Executors;
import java.util.function.Function;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public final class StubServer {
    /** Where uploaded files are served back (same server, through the proxy). */
    public static final String FILE_URL = "http://www.freight-app.example/app/files/";
    /** JVM-wide key: a Runnable that stops the running server (it may come from another class loader). */
    private static final String RUNNING_KEY = "com.bm.unimpeded.server.stub.running";

    private static final State STATE = new State();
    private static final Map<String, Function<Req, JsonObject>> ROUTES = new HashMap<>();
    private static HttpServer server;

    static {
        AccountApi.register(ROUTES);
        OrderApi.register(ROUTES);
        DriverApi.register(ROUTES);
    }

    /** One request: its path (without /app/), its parameters and its uploaded files by field name. */
    public record Req(String path, Map<String, String> p, Map<String, List<Upload>> files) {
        /** The value, or null when missing, empty or the literal "null". */
        public String get(String name) {
            String v = p.get(name);
            return Json.blank(v) ? null : v.trim();
        }

        public String or(String name, String def) {
            String v = get(name);
            return v == null ? def : v;
        }

        /** A required value: a missing one answers status 0 with msg. */
        public String need(String name, String msg) {
            String v = get(name);
            Json.need(v != null, msg);
            return v;
        }

        public List<Upload> files(String field) { return files.getOrDefault(field, new ArrayList<>()); }
    }

    public record Upload(String filename, String contentType, byte[] data) {
    }

    /** Starts the server once per JVM on 127.0.0.1 at System.getProperty("http.proxyPort") (18089 if unset). */
    public static synchronized void ensureStarted() {
        if (server != null) return;
        Object other = System.getProperties().get(RUNNING_KEY);
        if (other instanceof Runnable) ((Runnable) other).run(); // a copy loaded by another class loader
        int port = Integer.parseInt(System.getProperty("http.proxyPort", "18089"));
        try {
            HttpServer s = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
            s.createContext("/", StubServer::handle);
            s.setExecutor(Executors.newCachedThreadPool(r -> {
                Thread t = new Thread(r, "stub-server");
                t.setDaemon(true);
                return t;
            }));
            // Started from a daemon thread, so that the dispatcher thread is a daemon too and the
            // server never keeps the JVM alive.
            Thread starter = new Thread(s::start);
            starter.setDaemon(true);
            starter.start();
            starter.join();
            server = s;
        } catch (IOException | InterruptedException e) {
            throw new IllegalStateException("stub server cannot listen on 127.0.0.1:" + port, e);
        }
        System.getProperties().put(RUNNING_KEY, (Runnable) StubServer::stop);
    }

    public static synchronized void stop() {
        if (server == null) return;
        server.stop(0);
        server = null;
        System.getProperties().remove(RUNNING_KEY);
    }

    /** The in-memory state; lock on it while reading it from a test if requests may be running. */
    public static State state() { return STATE; }

    /** Clears all state (users, codes, cars, orders, evaluations, appeals, messages, tracks, files). */
    public static void reset() {
        synchronized (STATE) { STATE.clear(); }
    }

    /** Runs one endpoint in-process, as an HTTP request to path would (e.g. "driver/grab"). */
    public static JsonObject call(String path, Map<String, String> params) {
        return call(path, params, new HashMap<>());
    }

    public static JsonObject call(String path, Map<String, String> params, Map<String, List<Upload>> files) {
        return dispatch(new Req(route(path), new LinkedHashMap<>(params), files));
    }

    private static String route(String path) {
        String p = path.startsWith("/") ? path.substring(1) : path;
        return p.startsWith("app/") ? p.substring(4) : p;
    }

    private static JsonObject dispatch(Req req) {
        Function<Req, JsonObject> f = ROUTES.get(req.path());
        if (f == null) return Json.fail("接口不存在: " + req.path());
        synchronized (STATE) {
            try {
                return f.apply(req);
            } catch (Json.Fail e) {
                return Json.fail(e.getMessage());
            } catch (RuntimeException e) {
                e.printStackTrace();
                return Json.fail("服务器错误: " + e);
            }
        }
    }

    /** Stores an upload and answers the URL it is served at. */
    static String store(Upload u) {
        State.StoredFile f = new State.StoredFile();
        String base = u.filename() == null ? "" : u.filename().replaceAll(".*[/\\\\]", "").replaceAll("[^A-Za-z0-9._-]", "_");
        f.name = STATE.nextId() + "_" + (base.isEmpty() ? "file" : base);
        String type = u.contentType();
        f.contentType = type == null || type.startsWith("application/octet-stream") ? guessType(f.name) : type;
        f.data = u.data();
        STATE.files.put(f.name, f);
        return FILE_URL + f.name;
    }

    static List<String> storeAll(List<Upload> uploads) {
        List<String> urls = new ArrayList<>();
        for (Upload u : uploads) if (u.data().length > 0) urls.add(store(u));
        return urls;
    }

    private static String guessType(String name) {
        String n = name.toLowerCase();
        if (n.endsWith(".png")) return "image/png";
        if (n.endsWith(".jpg") || n.endsWith(".jpeg")) return "image/jpeg";
        if (n.endsWith(".gif")) return "image/gif";
        return "application/octet-stream";
    }

    private static void handle(HttpExchange ex) throws IOException {
        try {
            URI uri = ex.getRequestURI();
            String path = route(uri.getPath() == null ? "" : uri.getPath());
            byte[] body = readAll(ex.getRequestBody());
            if (path.startsWith("files/")) {
                State.StoredFile f;
                synchronized (STATE) { f = STATE.files.get(path.substring(6)); }
                if (f == null) { send(ex, 404, "text/plain", "not found".getBytes(StandardCharsets.UTF_8)); } else {
                    send(ex, 200, f.contentType, f.data);
                }
                return;
            }
            Map<String, String> params = new LinkedHashMap<>();
            Map<String, List<Upload>> files = new HashMap<>();
            parseQuery(uri.getRawQuery(), params);
            String type = ex.getRequestHeaders().getFirst("Content-Type");
            if (body.length > 0 && type != null) {
                String lower = type.toLowerCase();
                if (lower.startsWith("multipart/form-data")) { parseMultipart(body, type, params, files); } else if (lower.startsWith("application/x-www-form-urlencoded")) {
                    parseQuery(new String(body, StandardCharsets.UTF_8), params);
                }
            }
            JsonObject reply = ROUTES.containsKey(path) ? dispatch(new Req(path, params, files)) : null;
            if (reply == null) {
                send(ex, 404, "application/json;charset=UTF-8",
                        Json.fail("接口不存在: " + path).toString().getBytes(StandardCharsets.UTF_8));
            } else {
                send(ex, 200, "application/json;charset=UTF-8", reply.toString().getBytes(StandardCharsets.UTF_8));
            }
        } catch (RuntimeException e) {
            e.printStackTrace();
            send(ex, 500, "application/json;charset=UTF-8",
                    Json.fail("服务器错误: " + e).toString().getBytes(StandardCharsets.UTF_8));
        } finally {
            ex.close();
        }
    }

    private static void send(HttpExchange ex, int code, String type, byte[] data) throws IOException {
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(code, data.length == 0 ? -1 : data.length);
        try (OutputStream out = ex.getResponseBody()) { out.write(data); }
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buf = new byte[8192];
        for (int n; (n = in.read(buf)) > 0; ) out.write(buf, 0, n);
        return out.toByteArray();
    }

    static void parseQuery(String raw, Map<String, String> into) {
        if (raw == null || raw.isEmpty()) return;
        for (String pair : raw.split("&")) {
            if (pair.isEmpty()) continue;
            int eq = pair.indexOf('=');
            String k = eq < 0 ? pair : pair.substring(0, eq);
            String v = eq < 0 ? "" : pair.substring(eq + 1);
            into.put(URLDecoder.decode(k, StandardCharsets.UTF_8), URLDecoder.decode(v, StandardCharsets.UTF_8));
        }
    }

    private static final Pattern NAME = Pattern.compile("(?i)(?:^|;)\\s*name=\"([^\"]*)\"");
    private static final Pattern FILENAME = Pattern.compile("(?i);\\s*filename=\"([^\"]*)\"");
    private static final Pattern CHARSET = Pattern.compile("(?i)charset=\"?([^\";\\s]+)");

    /** multipart/form-data: text parts into params, file parts (with a filename) into files. */
    static void parseMultipart(byte[] body, String contentType, Map<String, String> params,
                               Map<String, List<Upload>> files) {
        Matcher bm = Pattern.compile("(?i)boundary=\"?([^\";]+)\"?").matcher(contentType);
        if (!bm.find()) return;
        byte[] delim = ("--" + bm.group(1).trim()).getBytes(StandardCharsets.ISO_8859_1);
        int pos = indexOf(body, delim, 0);
        while (pos >= 0) {
            int start = pos + delim.length;
            if (start + 1 < body.length && body[start] == '-' && body[start + 1] == '-') break;
            if (start < body.length && body[start] == '\r') start++;
            if (start < body.length && body[start] == '\n') start++;
            int next = indexOf(body, delim, start);
            if (next < 0) break;
            int end = next;
            if (end >= 2 && body[end - 2] == '\r' && body[end - 1] == '\n') end -= 2;
            else if (end >= 1 && body[end - 1] == '\n') end -= 1;
            int sep = indexOf(body, "\r\n\r\n".getBytes(StandardCharsets.ISO_8859_1), start);
            int sepLen = 4;
            if (sep < 0 || sep > end) {
                sep = indexOf(body, "\n\n".getBytes(StandardCharsets.ISO_8859_1), start);
                sepLen = 2;
            }
            if (sep >= 0 && sep <= end) {
                String headers = new String(body, start, sep - start, StandardCharsets.UTF_8);
                byte[] data = java.util.Arrays.copyOfRange(body, Math.min(sep + sepLen, end), end);
                String disposition = header(headers, "content-disposition");
                String partType = header(headers, "content-type");
                Matcher n = NAME.matcher(disposition == null ? "" : disposition);
                if (n.find()) {
                    Matcher fn = FILENAME.matcher(disposition);
                    if (fn.find()) {
                        if (data.length > 0 || !fn.group(1).isEmpty())
                            files.computeIfAbsent(n.group(1), k -> new ArrayList<>())
                                    .add(new Upload(fn.group(1), partType, data));
                    } else {
                        Charset cs = StandardCharsets.UTF_8;
                        Matcher c = CHARSET.matcher(partType == null ? "" : partType);
                        if (c.find()) {
                            try {
                                cs = Charset.forName(c.group(1));
                            } catch (RuntimeException ignored) {
                            }
                        }
                        params.put(n.group(1), new String(data, cs));
                    }
                }
            }
            pos = next;
        }
    }

    private static String header(String headers, String name) {
        for (String line : headers.split("\r?\n")) {
            int colon = line.indexOf(':');
            if (colon > 0 && line.substring(0, colon).trim().equalsIgnoreCase(name)) return line.substring(colon + 1).trim();
        }
        return null;
    }

    private static int indexOf(byte[] hay, byte[] needle, int from) {
        outer:
        for (int i = Math.max(0, from); i <= hay.length - needle.length; i++) {
            for (int j = 0; j < needle.length; j++) if (hay[i + j] != needle[j]) continue outer;
            return i;
        }
        return -1;
    }
}
