// Stand-in for the app's REST backend (which can't be had): a small working server on the JDK's
// com.sun.net.httpserver. It answers the app's v3/... requests from a store of its own (seed content,
// users kept in memory), checks each request's X-Digest signature, and serves the seed's files
// (PDF pages, images, audio) under /files/ with HEAD and Range.
package ru.melvono.kiozk.stubs.backend;

import com.sun.net.httpserver.Headers;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.security.GeneralSecurityException;
import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.TreeMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;

public final class BackendServer {
    /** The HMAC key setting (Java system property) for X-Digest and file URL signatures. */
    public static final String DIGEST_KEY_PROPERTY = "kiozk.digestKey";
    public static final String DEFAULT_DIGEST_KEY = "kiozk-local-digest-key";
    /** When "true", only tokens the server gave out are users; otherwise any non-empty token is one. */
    public static final String STRICT_TOKENS_PROPERTY = "kiozk.backend.strictTokens";

    private final HttpServer server;
    private final ExecutorService executor;
    private final String digestKey;
    private final String baseUrl;
    final Content content;
    final Users users;
    final ContentApi api;

    private BackendServer(HttpServer server) {
        this.server = server;
        this.digestKey = System.getProperty(DIGEST_KEY_PROPERTY, DEFAULT_DIGEST_KEY);
        this.baseUrl = "http://127.0.0.1:" + server.getAddress().getPort() + "/";
        this.content = Content.seed();
        this.users = new Users(this, Boolean.getBoolean(STRICT_TOKENS_PROPERTY));
        this.api = new ContentApi(this);
        this.executor = Executors.newFixedThreadPool(4);
        server.setExecutor(executor);
        server.createContext("/", this::handle);
    }

    /** Starts the server on 127.0.0.1 at the given port (0: a free port). */
    public static BackendServer start(int port) {
        try {
            HttpServer http = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
            BackendServer s = new BackendServer(http);
            http.start();
            return s;
        } catch (IOException e) {
            throw new IllegalStateException("cannot start the backend stand-in on port " + port, e);
        }
    }

    public static void main(String[] args) {
        BackendServer s = start(args.length > 0 ? Integer.parseInt(args[0]) : 8080);
        System.out.println(s.baseUrl());
    }

    public int port() {
        return server.getAddress().getPort();
    }

    /** The base URL the app's domain setting takes, e.g. "http://127.0.0.1:8080/". */
    public String baseUrl() {
        return baseUrl;
    }

    public void stop() {
        server.stop(0);
        executor.shutdownNow();
    }

    /** Test-only: gives the user with this token an active catalog subscription (30 days). */
    public void markSubscribed(String token) {
        synchronized (this) {
            users.markSubscribed(token, null);
        }
    }

    /** Test-only: as markSubscribed, billed by the mobile operator `beeline` (subscription_source 4), which may unsubscribe. */
    public void markOperatorSubscribed(String token) {
        synchronized (this) {
            users.markSubscribed(token, 4);
        }
    }

    /** Test-only: the last SMS code the server made for this phone (digits as sent in login), or null. */
    public String lastSmsCode(String phone) {
        synchronized (this) {
            return users.lastSmsCode(phone);
        }
    }

    /** Test-only: the user with this token as the server keeps it (phone, email, anonymous, interests), or null. */
    public Map<String, Object> user(String token) {
        synchronized (this) {
            return users.describe(token);
        }
    }

    /** Test-only: the next login calls answer 449 with a captcha until one sends its sid and [word]. */
    public void askCaptcha(String word) {
        synchronized (this) {
            users.askCaptcha(word);
        }
    }

    /** Test-only: every statistics record received so far (kind, token, id, session, data), oldest first. */
    public List<Map<String, Object>> statistics() {
        synchronized (this) {
            return new ArrayList<>(api.statistics);
        }
    }

    /** Test-only: the push devices registered by the user with this token (their form fields). */
    public List<Map<String, String>> pushDevices(String token) {
        synchronized (this) {
            Users.User u = users.byToken(token);
            return u == null ? List.of() : new ArrayList<>(u.pushDevices.values());
        }
    }

    // ---- requests ----

    /** One API request as the handlers see it. */
    static final class Req {
        String method;
        List<String> seg; // path segments after "v3"
        final Map<String, String> query = new LinkedHashMap<>();
        final Map<String, List<String>> form = new LinkedHashMap<>();
        String body = "";
        String contentType = "";
        byte[] raw = new byte[0];
        Users.User user;

        String q(String name) {
            String v = query.get(name);
            return v == null || v.isEmpty() ? null : v;
        }

        int qi(String name, int def) {
            try {
                return q(name) == null ? def : Integer.parseInt(q(name).trim());
            } catch (NumberFormatException e) {
                return def;
            }
        }

        boolean flag(String name) {
            String v = q(name);
            return v != null && !v.equals("0") && !v.equalsIgnoreCase("false");
        }

        /** A form field, or a member of a JSON object body. */
        String f(String name) {
            List<String> v = fields().get(name);
            return v == null || v.isEmpty() || v.get(0).isEmpty() ? null : v.get(0);
        }

        List<String> fl(String name) {
            return fields().getOrDefault(name, List.of());
        }

        private Map<String, List<String>> fields() {
            if (!form.isEmpty() || !body.trim().startsWith("{")) return form;
            Map<String, List<String>> out = new LinkedHashMap<>();
            try {
                ((Map<?, ?>) Json.parse(body)).forEach((k, v) -> {
                    List<String> values = new ArrayList<>();
                    if (v instanceof List<?> l) l.forEach(x -> values.add(String.valueOf(x)));
                    else if (v != null) values.add(String.valueOf(v));
                    out.put(String.valueOf(k), values);
                });
            } catch (RuntimeException e) {
                return form;
            }
            return out;
        }
    }

    /** One API answer: status, JSON value (or null for an empty body) and extra headers. */
    static final class Res {
        final int status;
        final Object json;
        final Map<String, String> headers = new LinkedHashMap<>();

        Res(int status, Object json) {
            this.status = status;
            this.json = json;
        }

        static Res ok(Object json) {
            return new Res(200, json);
        }

        /** A field error list as the app's FieldErrorCallback reads it. */
        static Res error(int status, String field, String message) {
            Map<String, Object> e = new LinkedHashMap<>();
            e.put("field", field);
            e.put("message", message);
            return new Res(status, List.of(e));
        }

        static Res notFound() {
            return error(404, "", "Not found");
        }
    }

    private void handle(HttpExchange ex) throws IOException {
        try (ex) {
            String rawPath = ex.getRequestURI().getRawPath();
            if (rawPath.startsWith("/files/")) {
                serveFile(ex, decode(rawPath.substring("/files/".length()), false));
                return;
            }
            Res res;
            Req req = new Req();
            req.method = ex.getRequestMethod().toUpperCase(Locale.ROOT);
            List<String> segments = new ArrayList<>();
            for (String s : rawPath.split("/", -1)) segments.add(decode(s, false));
            String rawQuery = ex.getRequestURI().getRawQuery();
            if (rawQuery != null) {
                for (String[] kv : pairs(rawQuery)) req.query.put(kv[0], kv[1]);
            }
            try (InputStream in = ex.getRequestBody()) {
                req.raw = in.readAllBytes();
            }
            req.contentType = String.valueOf(ex.getRequestHeaders().getFirst("Content-Type"));
            if (req.contentType.toLowerCase(Locale.ROOT).startsWith("application/x-www-form-urlencoded")) {
                for (String[] kv : pairs(new String(req.raw, StandardCharsets.UTF_8))) {
                    req.form.computeIfAbsent(kv[0], k -> new ArrayList<>()).add(kv[1]);
                }
            } else if (!req.contentType.toLowerCase(Locale.ROOT).startsWith("multipart/")) {
                req.body = new String(req.raw, StandardCharsets.UTF_8);
            }
            if (segments.size() < 3 || !segments.get(1).equals("v3")) {
                res = Res.notFound();
            } else if (!signatureOk(req, segments, ex.getRequestHeaders())) {
                res = Res.error(403, "X-Digest", "The request signature is wrong");
            } else {
                req.seg = segments.subList(2, segments.size());
                synchronized (this) {
                    res = dispatch(req);
                }
            }
            send(ex, res);
        } catch (RuntimeException e) {
            send(ex, Res.error(500, "", String.valueOf(e)));
        }
    }

    private Res dispatch(Req req) {
        String token = req.q("token");
        if (token != null) req.user = users.byToken(token);
        Res res = users.handle(req);
        if (res == null) res = api.handle(req);
        return res == null ? Res.error(404, "", "No such path: " + String.join("/", req.seg)) : res;
    }

    /** 401 unless the request carries a token of a user. */
    static Res needUser(Req req) {
        return req.user == null ? Res.error(401, "token", "A user token is required") : null;
    }

    private void send(HttpExchange ex, Res res) throws IOException {
        byte[] body = res.json == null ? new byte[0] : Json.write(res.json).getBytes(StandardCharsets.UTF_8);
        Headers h = ex.getResponseHeaders();
        h.set("Content-Type", "application/json; charset=UTF-8");
        res.headers.forEach(h::set);
        ex.sendResponseHeaders(res.status, body.length == 0 ? -1 : body.length);
        if (body.length > 0) {
            try (OutputStream out = ex.getResponseBody()) {
                out.write(body);
            }
        }
    }

    // ---- signing ----

    /**
     * Checks X-Digest: HMAC-SHA1 (lower-case hex, keyed by kiozk.digestKey) over what the app signs:
     * for other than GET/HEAD/OPTIONS the JSON body, or else the list-valued form fields as "k=v" in
     * their order (a multipart body is not signed); then the query and scalar form fields as "k=v"
     * sorted by key ignoring case; then the path segments without "v3" joined by "/"; then X-Session.
     */
    private boolean signatureOk(Req req, List<String> segments, Headers headers) {
        String given = headers.getFirst("X-Digest");
        if (given == null) return false;
        StringBuilder s = new StringBuilder();
        TreeMap<String, String> sorted = new TreeMap<>((a, b) ->
                a.toLowerCase(Locale.ROOT).compareTo(b.toLowerCase(Locale.ROOT)));
        sorted.putAll(req.query);
        if (!List.of("GET", "HEAD", "OPTIONS").contains(req.method)) {
            if (!req.form.isEmpty()) {
                req.form.forEach((k, vs) -> {
                    if (k.endsWith("[]") || vs.size() > 1) {
                        for (String v : vs) s.append(k).append('=').append(v);
                    } else {
                        sorted.put(k, vs.get(0));
                    }
                });
            } else if (!req.contentType.toLowerCase(Locale.ROOT).startsWith("multipart/")) {
                s.append(req.body);
            }
        }
        sorted.forEach((k, v) -> s.append(k).append('=').append(v));
        List<String> path = new ArrayList<>(segments);
        path.removeIf("v3"::equals);
        s.append(String.join("/", path.subList(1, path.size())));
        String session = headers.getFirst("X-Session");
        s.append(session == null ? "" : session);
        return MessageDigest.isEqual(hmacHex(s.toString()).getBytes(StandardCharsets.US_ASCII),
                given.trim().toLowerCase(Locale.ROOT).getBytes(StandardCharsets.US_ASCII));
    }

    /** HMAC-SHA1 of the text under the digest key, as lower-case hex. */
    String hmacHex(String text) {
        try {
            Mac mac = Mac.getInstance("HmacSHA1");
            mac.init(new SecretKeySpec(digestKey.getBytes(StandardCharsets.UTF_8), "HmacSHA1"));
            StringBuilder sb = new StringBuilder();
            for (byte b : mac.doFinal(text.getBytes(StandardCharsets.UTF_8))) sb.append(String.format("%02x", b));
            return sb.toString();
        } catch (GeneralSecurityException e) {
            throw new IllegalStateException(e);
        }
    }

    private static List<String[]> pairs(String raw) {
        List<String[]> out = new ArrayList<>();
        for (String part : raw.split("&")) {
            if (part.isEmpty()) continue;
            int eq = part.indexOf('=');
            String k = eq < 0 ? part : part.substring(0, eq);
            String v = eq < 0 ? "" : part.substring(eq + 1);
            out.add(new String[]{decode(k, true), decode(v, true)});
        }
        return out;
    }

    private static String decode(String s, boolean plusIsSpace) {
        return URLDecoder.decode(plusIsSpace ? s : s.replace("+", "%2B"), StandardCharsets.UTF_8);
    }

    // ---- files ----

    /** The URL of a file of the store, signed like a temporary URL (valid for a week, per day). */
    String fileUrl(String name) {
        long expires = (System.currentTimeMillis() / 86_400_000L + 8) * 86_400L;
        return baseUrl + "files/" + name + "?expires=" + expires + "&temp_url_sig=" + hmacHex(name + "\n" + expires);
    }

    long fileExpiry(String url) {
        int i = url.indexOf("expires=");
        return i < 0 ? 0 : Long.parseLong(url.substring(i + 8, url.indexOf('&', i)));
    }

    private void serveFile(HttpExchange ex, String name) throws IOException {
        Map<String, String> q = new LinkedHashMap<>();
        String rawQuery = ex.getRequestURI().getRawQuery();
        if (rawQuery != null) for (String[] kv : pairs(rawQuery)) q.put(kv[0], kv[1]);
        byte[] data = content.files.get(name);
        String method = ex.getRequestMethod().toUpperCase(Locale.ROOT);
        Headers h = ex.getResponseHeaders();
        if (data == null) {
            ex.sendResponseHeaders(404, -1);
            return;
        }
        long expires;
        try {
            expires = Long.parseLong(q.getOrDefault("expires", "0"));
        } catch (NumberFormatException e) {
            expires = 0;
        }
        String sig = q.getOrDefault("temp_url_sig", "");
        if (expires * 1000 < System.currentTimeMillis() || !MessageDigest.isEqual(
                hmacHex(name + "\n" + expires).getBytes(StandardCharsets.US_ASCII), sig.getBytes(StandardCharsets.US_ASCII))) {
            ex.sendResponseHeaders(403, -1);
            return;
        }
        if (!method.equals("GET") && !method.equals("HEAD")) {
            h.set("Allow", "GET, HEAD");
            ex.sendResponseHeaders(405, -1);
            return;
        }
        h.set("Content-Type", contentType(name));
        h.set("Accept-Ranges", "bytes");
        int start = 0, end = data.length - 1, status = 200;
        String range = ex.getRequestHeaders().getFirst("Range");
        if (range != null) {
            long[] r = parseRange(range, data.length);
            if (r == null) {
                h.set("Content-Range", "bytes */" + data.length);
                ex.sendResponseHeaders(416, -1);
                return;
            }
            start = (int) r[0];
            end = (int) r[1];
            status = 206;
            h.set("Content-Range", "bytes " + start + "-" + end + "/" + data.length);
        }
        int length = end - start + 1;
        if (method.equals("HEAD")) {
            h.set("Content-Length", String.valueOf(length));
            ex.sendResponseHeaders(status, -1);
            return;
        }
        ex.sendResponseHeaders(status, length);
        try (OutputStream out = ex.getResponseBody()) {
            out.write(Arrays.copyOfRange(data, start, end + 1));
        }
    }

    /** One "bytes=a-b", "bytes=a-" or "bytes=-n" range within the length, or null if unsatisfiable. */
    private static long[] parseRange(String header, long length) {
        String h = header.trim();
        if (!h.startsWith("bytes=") || h.contains(",")) return null;
        String[] ab = h.substring(6).trim().split("-", -1);
        try {
            long a, b;
            if (ab[0].isEmpty()) {
                long n = Long.parseLong(ab[1]);
                if (n <= 0) return null;
                a = Math.max(0, length - n);
                b = length - 1;
            } else {
                a = Long.parseLong(ab[0]);
                b = ab[1].isEmpty() ? length - 1 : Math.min(Long.parseLong(ab[1]), length - 1);
            }
            return a > b || a >= length ? null : new long[]{a, b};
        } catch (NumberFormatException e) {
            return null;
        }
    }

    private static String contentType(String name) {
        if (name.endsWith(".pdf")) return "application/pdf";
        if (name.endsWith(".png")) return "image/png";
        if (name.endsWith(".jpg")) return "image/jpeg";
        if (name.endsWith(".wav")) return "audio/wav";
        return "application/octet-stream";
    }
}
