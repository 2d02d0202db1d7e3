// Replacement for the app's backend server (the real one can't be had), for tests and local runs.
package com.calsabex.food.stubserver;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.stream.JsonReader;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.awt.Color;
import java.awt.image.BufferedImage;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.StringReader;
import java.io.UncheckedIOException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Base64;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.zip.GZIPInputStream;
import java.util.zip.GZIPOutputStream;
import javax.imageio.ImageIO;

/**
 * HTTP server speaking the app's wire protocol. The app reaches it as an HTTP proxy, so any host
 * and path is accepted: a POST carries form field rd = Base64(gzip(JSON params)) and is dispatched
 * on the "method" param to a registered {@link Method}; the reply is encoded the same way. Any GET
 * serves an uploaded file, a placeholder PNG for image paths, or a small HTML page.
 */
public final class StubServer {

    private final HttpServer http;
    private final ExecutorService pool = Executors.newCachedThreadPool();
    private final Store store;
    private final Map<String, Method> methods = new ConcurrentHashMap<>();
    private static volatile byte[] png;

    private StubServer(int port, Store store) throws IOException {
        this.store = store;
        http = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        http.createContext("/", this::handle);
        http.setExecutor(pool);
    }

    /** Adds every area's methods. Add one line per new area class here. */
    private void registerAll() {
        InfoMethods.register(this);
        CateringMethods.register(this);
        AccountMethods.register(this);
        ForumMethods.register(this);
        NewsMethods.register(this);
        ClassifiedMethods.register(this);
        SecondMethods.register(this);
        TravelMethods.register(this);
        CommunityMethods.register(this);
        MessageMethods.register(this);
    }

    /** Starts on 127.0.0.1:port (0 = any free port) with the seed from -Dstub.seed or the files of stubs/data. */
    public static StubServer start(int port) {
        return start(port, Store.load(Paths.get(System.getProperty("stub.seed", "stubs/data"))));
    }

    public static StubServer start(int port, Store store) {
        try {
            StubServer s = new StubServer(port, store);
            s.registerAll();
            s.http.start();
            return s;
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    public static void main(String[] args) throws InterruptedException {
        StubServer s = start(args.length > 0 ? Integer.parseInt(args[0]) : 8089);
        System.out.println("stub server on 127.0.0.1:" + s.port());
        Thread.currentThread().join();
    }

    public int port() { return http.getAddress().getPort(); }

    public Store store() { return store; }

    public void stop() {
        http.stop(0);
        pool.shutdownNow();
    }

    /** Registers (or replaces) the handler of a method name. */
    public void register(String name, Method m) { methods.put(name, m); }

    public boolean has(String name) { return methods.containsKey(name); }

    // ---- reply helpers -------------------------------------------------------------------

    public static JsonObject success() {
        JsonObject o = new JsonObject();
        o.addProperty("result", "success");
        return o;
    }

    public static JsonObject success(String key, JsonElement value) {
        JsonObject o = success();
        o.add(key, value);
        return o;
    }

    /** Key under which {@link #body} keeps a reply that is not an object (sent as the whole body). */
    static final String BODY = "__body__";

    /** A reply whose whole body is the element (e.g. a bare JSON array), not an object. */
    public static JsonObject body(JsonElement whole) {
        JsonObject o = new JsonObject();
        o.add(BODY, whole);
        return o;
    }

    /** A failure reply; the app tests for the substring "success", so it is kept out of msg. */
    public static JsonObject error(String msg) {
        JsonObject o = new JsonObject();
        o.addProperty("result", "error");
        o.addProperty("error_msg", String.valueOf(msg).replaceAll("(?i)success", "succ-ess"));
        return o;
    }

    // ---- wire codec ----------------------------------------------------------------------

    /** Base64(gzip(UTF-8 text)), no line breaks. */
    public static String encode(String text) {
        try {
            ByteArrayOutputStream bos = new ByteArrayOutputStream();
            try (GZIPOutputStream gz = new GZIPOutputStream(bos)) {
                gz.write(text.getBytes(StandardCharsets.UTF_8));
            }
            return Base64.getEncoder().encodeToString(bos.toByteArray());
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    /** Inverse of {@link #encode}; whitespace is dropped and ' ' (a form-decoded '+') restored. */
    public static String decode(String rd) throws IOException {
        String b64 = rd.replace(' ', '+').replaceAll("\\s", "");
        byte[] zipped = Base64.getMimeDecoder().decode(b64);
        try (GZIPInputStream gz = new GZIPInputStream(new ByteArrayInputStream(zipped))) {
            return new String(gz.readAllBytes(), StandardCharsets.UTF_8);
        }
    }

    /** Lenient JSON object to a map of strings; null and "null" become "". */
    static Map<String, String> parseParams(String json) {
        Map<String, String> out = new LinkedHashMap<>();
        JsonReader reader = new JsonReader(new StringReader(json));
        reader.setLenient(true);
        JsonElement root = JsonParser.parseReader(reader);
        if (!root.isJsonObject()) return out;
        for (Map.Entry<String, JsonElement> e : root.getAsJsonObject().entrySet()) {
            JsonElement v = e.getValue();
            String s = v.isJsonNull() ? "" : v.isJsonPrimitive() ? v.getAsString() : v.toString();
            out.put(e.getKey(), "null".equals(s) ? "" : s);
        }
        return out;
    }

    // ---- HTTP ----------------------------------------------------------------------------

    private void handle(HttpExchange ex) throws IOException {
        try {
            if ("POST".equalsIgnoreCase(ex.getRequestMethod())) handlePost(ex);
            else handleGet(ex);
        } catch (Exception e) {
            e.printStackTrace();
            send(ex, 500, "text/plain; charset=utf-8", ("stub server error: " + e).getBytes(StandardCharsets.UTF_8));
        } finally {
            ex.close();
        }
    }

    private void handlePost(HttpExchange ex) throws IOException {
        byte[] body = ex.getRequestBody().readAllBytes();
        String type = String.valueOf(ex.getRequestHeaders().getFirst("Content-Type"));
        Map<String, String> form = new LinkedHashMap<>();
        List<Request.Upload> uploads = new ArrayList<>();
        parseUrlEncoded(ex.getRequestURI().getRawQuery(), form);
        if (type.toLowerCase(Locale.ROOT).startsWith("multipart/")) parseMultipart(body, type, form, uploads);
        else parseUrlEncoded(new String(body, StandardCharsets.ISO_8859_1), form);

        JsonObject reply;
        String rd = form.get("rd");
        if (rd == null || rd.isBlank()) {
            reply = error("missing rd");
        } else {
            Map<String, String> params;
            try {
                params = parseParams(decode(rd));
            } catch (Exception e) {
                params = null;
            }
            reply = params == null ? error("bad rd: not Base64(gzip(JSON))") : dispatch(
                    new Request(params.getOrDefault("method", ""), ex.getRequestURI().getPath(), params, uploads, store));
        }
        JsonElement out = reply.has(BODY) ? reply.get(BODY) : reply;
        send(ex, 200, "text/plain; charset=utf-8", encode(out.toString()).getBytes(StandardCharsets.US_ASCII));
    }

    /** Runs the method named in the request; unknown names and exceptions give an error reply. */
    public JsonObject dispatch(Request req) {
        Method m = methods.get(req.method());
        if (m == null) return error("unknown method " + req.method());
        try {
            JsonObject r = m.handle(req);
            return r == null ? error("no reply from " + req.method()) : r;
        } catch (Exception e) {
            e.printStackTrace();
            return error(req.method() + " failed: " + e);
        }
    }

    private static void parseUrlEncoded(String s, Map<String, String> into) {
        if (s == null || s.isEmpty()) return;
        for (String pair : s.split("&")) {
            if (pair.isEmpty()) continue;
            int eq = pair.indexOf('=');
            String k = eq < 0 ? pair : pair.substring(0, eq);
            String v = eq < 0 ? "" : pair.substring(eq + 1);
            into.put(URLDecoder.decode(k, StandardCharsets.UTF_8), URLDecoder.decode(v, StandardCharsets.UTF_8));
        }
    }

    /** Minimal multipart/form-data parser: text parts go to form, file parts to the store. */
    private void parseMultipart(byte[] body, String type, Map<String, String> form, List<Request.Upload> uploads) {
        String boundary = attr(type, "boundary");
        if (boundary == null) return;
        String s = new String(body, StandardCharsets.ISO_8859_1); // 1 char per byte
        String delim = "--" + boundary;
        int pos = s.indexOf(delim);
        while (pos >= 0) {
            int start = pos + delim.length();
            if (s.startsWith("--", start)) break;
            if (s.startsWith("\r\n", start)) start += 2;
            int next = s.indexOf("\r\n" + delim, start);
            int headEnd = s.indexOf("\r\n\r\n", start);
            if (next < 0 || headEnd < 0 || headEnd > next) break;
            String headers = s.substring(start, headEnd);
            byte[] content = s.substring(headEnd + 4, next).getBytes(StandardCharsets.ISO_8859_1);
            String disposition = "";
            for (String h : headers.split("\r\n"))
                if (h.toLowerCase(Locale.ROOT).startsWith("content-disposition:")) disposition = h;
            String name = attr(disposition, "name");
            String filename = attr(disposition, "filename");
            if (filename != null) {
                uploads.add(new Request.Upload(name, filename, store.putFile(filename, content), content));
            } else if (name != null) {
                form.put(name, new String(content, StandardCharsets.UTF_8));
            }
            pos = next + 2;
        }
    }

    /** Value of attribute key in a header like {@code form-data; name="rd"} (quotes removed). */
    private static String attr(String header, String key) {
        for (String part : header.split(";")) {
            String p = part.trim();
            if (p.toLowerCase(Locale.ROOT).startsWith(key + "=")) {
                String v = p.substring(key.length() + 1).trim();
                if (v.length() >= 2 && v.startsWith("\"") && v.endsWith("\"")) v = v.substring(1, v.length() - 1);
                return v;
            }
        }
        return null;
    }

    private void handleGet(HttpExchange ex) throws IOException {
        String path = ex.getRequestURI().getPath();
        if (path == null) path = "/";
        String last = path.substring(path.lastIndexOf('/') + 1);
        String lower = last.toLowerCase(Locale.ROOT);
        byte[] file = last.isEmpty() ? null : store.file(last);
        if (file != null) {
            send(ex, 200, imageType(lower), file);
        } else if (lower.endsWith(".jpg") || lower.endsWith(".jpeg") || lower.endsWith(".png") || lower.endsWith(".gif")) {
            send(ex, 200, "image/png", placeholderPng());
        } else {
            String html = "<!DOCTYPE html><html><head><meta charset=\"utf-8\"><title>stub</title></head>"
                    + "<body><p>Stub page for " + path.replace("<", "&lt;") + "</p></body></html>";
            send(ex, 200, "text/html; charset=utf-8", html.getBytes(StandardCharsets.UTF_8));
        }
    }

    private static String imageType(String name) {
        if (name.endsWith(".png")) return "image/png";
        if (name.endsWith(".gif")) return "image/gif";
        return name.endsWith(".jpg") || name.endsWith(".jpeg") ? "image/jpeg" : "application/octet-stream";
    }

    private static byte[] placeholderPng() throws IOException {
        if (png == null) {
            BufferedImage img = new BufferedImage(32, 32, BufferedImage.TYPE_INT_RGB);
            for (int y = 0; y < 32; y++)
                for (int x = 0; x < 32; x++) img.setRGB(x, y, ((x / 8 + y / 8) % 2 == 0 ? Color.LIGHT_GRAY : Color.GRAY).getRGB());
            ByteArrayOutputStream bos = new ByteArrayOutputStream();
            ImageIO.write(img, "png", bos);
            png = bos.toByteArray();
        }
        return png;
    }

    private static void send(HttpExchange ex, int status, String type, byte[] body) throws IOException {
        ex.getResponseHeaders().set("Content-Type", type);
        boolean head = "HEAD".equalsIgnoreCase(ex.getRequestMethod());
        ex.sendResponseHeaders(status, head ? -1 : body.length);
        if (!head) ex.getResponseBody().write(body);
    }
}
