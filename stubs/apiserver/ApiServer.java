// Stand-in for the app's server: a small working replacement of its HTTP API on loopback (JDK HttpServer, gson).
package apiserver;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Serves form-urlencoded POSTs under /api/V3/ (and the multipart voucher upload), answering JSON
 * computed from the in-memory {@link Store}; GET /files/NAME serves the classpath files under
 * apiserver/files/ (banners, payment icons, the shipping-rule PDF), GET /uploads/NAME the uploads.
 * In-process use: {@code ApiServer s = ApiServer.start(0); s.port(); s.lastCaptcha(email); s.stop();}
 */
public final class ApiServer {
    static final Gson GSON = new GsonBuilder().disableHtmlEscaping().create();

    private final HttpServer http;
    private final ExecutorService pool;
    private final Store store;

    private ApiServer(int port, Store store) throws IOException {
        this.store = store;
        // Binds only the loopback address, so only clients on the same machine can reach this
        // stub; port 0 lets the OS choose a free port, which port() then reports.
        http = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        pool = Executors.newFixedThreadPool(4, r -> {
            Thread t = new Thread(r, "apiserver");
            t.setDaemon(true);
            return t;
        });
        http.setExecutor(pool);
        http.createContext("/", this::handle);
        http.start();
    }

    /** Starts a server on 127.0.0.1 with fresh state from apiserver/data.json; port 0 picks a free port. */
    public static ApiServer start(int port) throws IOException {
        // Each start reads data.json afresh and keeps all state in memory; nothing a request
        // changes is written back, so stopping the server loses new accounts, orders, top-ups and
        // uploads.
        return new ApiServer(port, Store.load());
    }

    public int port() {
        return http.getAddress().getPort();
    }

    public void stop() {
        http.stop(0);
        pool.shutdownNow();
    }

    /** The last password-reset code issued for this email by /api/V3/captcha, or null. */
    public String lastCaptcha(String email) {
        synchronized (store) {
            return store.captchas.get(email.trim().toLowerCase());
        }
    }

    /** The live account with this email, or null (read its fields only). */
    public Data.Account account(String email) {
        synchronized (store) {
            return store.byEmail(email);
        }
    }

    public static void main(String[] args) throws Exception {
        ApiServer s = start(args.length > 0 ? Integer.parseInt(args[0]) : 8089);
        System.out.println("apiserver: listening on http://127.0.0.1:" + s.port());
        Thread.currentThread().join();
    }

    /** One request: its form fields, an uploaded file if any, and the base URL it came in on. */
    static final class Req {
        final String path;
        final Map<String, String> params = new LinkedHashMap<>();
        final String base;
        byte[] file;
        String fileName;

        Req(String path, String base) {
            this.path = path;
            this.base = base;
        }

        /** The field's value, "" when absent. */
        String p(String key) {
            String v = params.get(key);
            return v == null ? "" : v.trim();
        }
    }

    private void handle(HttpExchange ex) throws IOException {
        try {
            String path = ex.getRequestURI().getPath();
            String host = ex.getRequestHeaders().getFirst("Host");
            Req req = new Req(path, "http://" + (host == null ? "127.0.0.1:" + port() : host));
            if (path.startsWith("/files/") || path.startsWith("/uploads/")) {
                serveFile(ex, path);
                return;
            }
            byte[] body = readAll(ex.getRequestBody());
            String type = ex.getRequestHeaders().getFirst("Content-Type");
            if (type != null && type.toLowerCase().startsWith("multipart/form-data")) {
                parseMultipart(req, body, type);
            } else if (type != null && type.toLowerCase().startsWith("application/x-www-form-urlencoded")) {
                parseForm(req, new String(body, StandardCharsets.UTF_8));
            }
            Object out;
            int status = 200;
            synchronized (store) {
                try {
                    out = store.call(req);
                    if (out == null) {
                        status = 404;
                        out = Store.err(404, "no such endpoint: " + path);
                    }
                } catch (Store.Fail f) {
                    out = path.endsWith(".php") ? legacyErr(f) : Store.err(f.code, f.getMessage());
                }
            }
            System.out.println("apiserver: " + ex.getRequestMethod() + " " + path + " " + req.params.keySet()
                    + " -> " + (out instanceof Map ? ((Map<?, ?>) out).get("code") : ""));
            send(ex, status, "application/json; charset=utf-8", GSON.toJson(out).getBytes(StandardCharsets.UTF_8));
        } catch (RuntimeException e) {
            e.printStackTrace();
            send(ex, 500, "application/json; charset=utf-8",
                    GSON.toJson(Store.err(500, String.valueOf(e))).getBytes(StandardCharsets.UTF_8));
        }
    }

    private static Map<String, Object> legacyErr(Store.Fail f) {
        Map<String, Object> m = Store.err(f.code, f.getMessage());
        m.put("status", 0);
        return m;
    }

    private void serveFile(HttpExchange ex, String path) throws IOException {
        String name = path.substring(path.indexOf('/', 1) + 1);
        byte[] bytes = null;
        if (!name.contains("/") && !name.contains("..")) {
            if (path.startsWith("/uploads/")) {
                synchronized (store) {
                    bytes = store.uploads.get(name);
                }
            } else {
                try (InputStream in = ApiServer.class.getClassLoader().getResourceAsStream("apiserver/files/" + name)) {
                    if (in != null) bytes = readAll(in);
                }
            }
        }
        if (bytes == null) {
            send(ex, 404, "text/plain", "not found".getBytes(StandardCharsets.UTF_8));
            return;
        }
        String n = name.toLowerCase();
        send(ex, 200, n.endsWith(".png") ? "image/png" : n.endsWith(".pdf") ? "application/pdf"
                : n.endsWith(".jpg") || n.endsWith(".jpeg") ? "image/jpeg" : "application/octet-stream", bytes);
    }

    private static void send(HttpExchange ex, int status, String type, byte[] bytes) throws IOException {
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(status, bytes.length);
        try (OutputStream os = ex.getResponseBody()) {
            os.write(bytes);
        }
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buf = new byte[8192];
        for (int n; (n = in.read(buf)) > 0; ) out.write(buf, 0, n);
        return out.toByteArray();
    }

    private static void parseForm(Req req, String q) {
        if (q.isEmpty()) return;
        for (String pair : q.split("&")) {
            if (pair.isEmpty()) continue;
            int i = pair.indexOf('=');
            String k = i < 0 ? pair : pair.substring(0, i);
            String v = i < 0 ? "" : pair.substring(i + 1);
            req.params.put(URLDecoder.decode(k, StandardCharsets.UTF_8), URLDecoder.decode(v, StandardCharsets.UTF_8));
        }
    }

    /** Text parts become fields; the first part with a filename becomes the uploaded file. */
    private static void parseMultipart(Req req, byte[] body, String type) {
        String boundary = type.substring(type.toLowerCase().indexOf("boundary=") + 9).split(";")[0].trim();
        if (boundary.startsWith("\"")) boundary = boundary.substring(1, boundary.length() - 1);
        byte[] delim = ("--" + boundary).getBytes(StandardCharsets.ISO_8859_1);
        int at = indexOf(body, delim, 0);
        while (at >= 0) {
            int start = at + delim.length;
            int next = indexOf(body, delim, start);
            if (next < 0) break;
            if (start + 1 < body.length && body[start] == '\r' && body[start + 1] == '\n') start += 2;
            int end = next >= 2 && body[next - 2] == '\r' && body[next - 1] == '\n' ? next - 2 : next;
            int headEnd = indexOf(body, "\r\n\r\n".getBytes(StandardCharsets.ISO_8859_1), start);
            if (headEnd >= 0 && headEnd < end) {
                String head = new String(body, start, headEnd - start, StandardCharsets.UTF_8);
                byte[] content = Arrays.copyOfRange(body, headEnd + 4, end);
                String name = attr(head, "name");
                String fileName = attr(head, "filename");
                if (fileName != null) {
                    if (req.file == null) {
                        req.file = content;
                        req.fileName = fileName;
                    }
                } else if (name != null) {
                    req.params.put(name, new String(content, StandardCharsets.UTF_8));
                }
            }
            at = next;
        }
    }

    private static String attr(String head, String key) {
        int i = head.indexOf(" " + key + "=\"");
        if (i < 0) i = head.indexOf(";" + key + "=\"");
        if (i < 0) return null;
        int s = i + key.length() + 3;
        int e = head.indexOf('"', s);
        return e < 0 ? null : head.substring(s, e);
    }

    private static int indexOf(byte[] hay, byte[] needle, int from) {
        outer:
        for (int i = Math.max(from, 0); i <= hay.length - needle.length; i++) {
            for (int j = 0; j < needle.length; j++) if (hay[i + j] != needle[j]) continue outer;
            return i;
        }
        return -1;
    }
}
